package im.priredor.topnews;

/**
 * Retrofit 2.9 takes its Android platform (callbacks delivered on the main looper, as the app's
 * LiveData callbacks need) only when java.vm.name is "Dalvik"; under Robolectric it sees the JVM's
 * name. Tests that start the app let Retrofit choose its platform once under the device's name.
 */
public final class DalvikRetrofit {
    private DalvikRetrofit() {
    }

    public static void use() throws ClassNotFoundException {
        String name = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DalvikRetrofit.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", name);
        }
    }
}
