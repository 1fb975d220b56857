// Build helper for a Gradle-less Android build under Maven (run as a JDK 11+ single-file program:
//   java tools/AndroidPrep.java key=value ...).
// 1. Unpacks every AAR (in the order Maven resolved them) into <work>/<artifact-file-name>/,
//    and extracts each AAR's classes.jar + libs/*.jar into <classes> (main AARs) or <testClasses> (test-only AARs);
//    classes built on the old support library get its names mapped to AndroidX's (as Jetifier does), with ASM.
// 2. Makes AAR resources acceptable to aapt v1: drops format="..." from <attr name="android:..."/> references
//    inside declare-styleable (constraintlayout 2.x has them; aapt v1 reads them as re-definitions).
// 3. Runs aapt v1: app res first (highest priority), then each AAR's res; R.java for the app and for every
//    AAR package with a non-empty R.txt (--extra-packages); writes the resource APK (.ap_).
//    The app's own extra R packages (extraPackages=a:b:c) are added to --extra-packages too.
// 4. Compiles the generated R.java files into <classes> so kotlinc/kapt/javac see them as classes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class AndroidPrep {
    static Map<String, String> a = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        Path work = Paths.get(a.get("work"));
        Path classes = Paths.get(a.get("classes"));
        Path testClasses = Paths.get(a.get("testClasses"));
        List<Path> mainAars = readList(a.get("mainAars"));
        List<Path> testAars = readList(a.get("testAars"));
        testAars.removeAll(mainAars);
        Files.createDirectories(work); Files.createDirectories(classes); Files.createDirectories(testClasses);

        List<Path> aarDirs = new ArrayList<>();
        for (Path aar : mainAars) aarDirs.add(unpackAar(aar, work, classes));
        for (Path aar : testAars) unpackAar(aar, work, testClasses);

        // aapt
        List<String> cmd = new ArrayList<>(List.of(a.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", a.get("manifest"), "-I", a.get("androidJar"), "-J", a.get("gen"), "-F", a.get("apk")));
        if (a.containsKey("minSdk")) { cmd.add("--min-sdk-version"); cmd.add(a.get("minSdk")); }
        cmd.add("-S"); cmd.add(a.get("res"));
        LinkedHashSet<String> pkgs = new LinkedHashSet<>();
        String appPkg = manifestPackage(Paths.get(a.get("manifest")));
        for (Path d : aarDirs) {
            if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
            Path rtxt = d.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String p = manifestPackage(d.resolve("AndroidManifest.xml"));
                if (!p.equals(appPkg)) pkgs.add(p);
            }
        }
        // packages of the app's own code that import an R of their own (one resource table for all)
        if (a.containsKey("extraPackages")) for (String p : a.get("extraPackages").split(":")) if (!p.isBlank() && !p.equals(appPkg)) pkgs.add(p.trim());
        String assets = a.get("assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Path gen = Paths.get(a.get("gen"));
        deleteTree(gen); Files.createDirectories(gen);
        Files.createDirectories(Paths.get(a.get("apk")).getParent());
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" \\\n  ", cmd)));
        Process pr = new ProcessBuilder(cmd).inheritIO().start();
        if (pr.waitFor() != 0) throw new RuntimeException("aapt failed; command in " + work.resolve("aapt-command.txt"));

        // compile R.java files
        List<File> rFiles;
        try (Stream<Path> s = Files.walk(gen)) { rFiles = s.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = jc.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = jc.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "-proc:none", "--release", "8", "-Xlint:-options"),
                    null, fm.getJavaFileObjectsFromFiles(rFiles)).call();
            if (!ok) throw new RuntimeException("javac of R.java failed");
        }
        System.out.printf("[AndroidPrep] %d main AARs, %d test AARs, %d R classes, %d ms%n",
                mainAars.size(), testAars.size(), rFiles.size(), System.currentTimeMillis() - t0);
    }

    static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (file == null || !Files.exists(Paths.get(file))) return out;
        String s = Files.readString(Paths.get(file)).trim();
        if (s.isEmpty()) return out;
        for (String p : s.split(Pattern.quote(File.pathSeparator))) if (p.endsWith(".aar")) out.add(Paths.get(p.trim()));
        return out;
    }

    static Path unpackAar(Path aar, Path work, Path classesOut) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve(name);
        Path stamp = dir.resolve(".unpacked");
        if (!(Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0)) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, n -> true);
            patchValues(dir.resolve("res"));
            Files.writeString(stamp, aar.toString());
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars)
            unzip(Files.newInputStream(j), classesOut, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"));
        return dir;
    }

    static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || !filter.test(n)) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n);
                Files.createDirectories(out.getParent());
                if (n.endsWith(".class")) Files.write(out, jetify(z.readAllBytes()));
                else Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The support-library packages that AAR classes name (jiaozivideoplayer 6.x) and their AndroidX packages.
    static final Map<String, String> SUPPORT_TO_ANDROIDX = Map.of("android/support/v7/app/", "androidx/appcompat/app/",
            "android/support/v7/view/", "androidx/appcompat/view/", "android/support/annotation/", "androidx/annotation/");
    static byte[] jetify(byte[] b) {
        if (!new String(b, StandardCharsets.ISO_8859_1).contains("android/support/")) return b;
        ClassWriter w = new ClassWriter(0);
        new ClassReader(b).accept(new ClassRemapper(w, new Remapper() {
            @Override public String map(String name) {
                for (Map.Entry<String, String> e : SUPPORT_TO_ANDROIDX.entrySet())
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                return name;
            }
        }), 0);
        return w.toByteArray();
    }

    // <attr format="float" name="android:alpha"/> inside a declare-styleable is a reference to a framework attr;
    // aapt2 ignores the format, aapt v1 fails with 'Attribute "android:alpha" has already been defined'.
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile("<attr(\\s+)format=\"[^\"]*\"(\\s+name=\"android:)|(<attr\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"");
    static void patchValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String s = Files.readString(f);
            Matcher m = ANDROID_ATTR_WITH_FORMAT.matcher(s);
            StringBuilder sb = new StringBuilder(); int n = 0;
            while (m.find()) { n++; m.appendReplacement(sb, Matcher.quoteReplacement(m.group(3) != null ? m.group(3) : "<attr" + m.group(2))); }
            if (n > 0) { m.appendTail(sb); Files.writeString(f, sb.toString()); System.out.println("[AndroidPrep] patched " + n + " android: attr formats in " + f); }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
    }
}
