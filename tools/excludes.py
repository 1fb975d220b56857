#!/usr/bin/env python3
"""Recomputes build-excludes.txt: starts from the second copies that always stay out (KEEP), compiles with Maven,
adds every source file the compilers report an error in, and repeats until the build compiles.
Run from the project root: python3 tools/excludes.py   (each round wipes the compiled classes, so no stale class
of an excluded file can hide an error)."""
import re, shutil, subprocess, sys

KEEP = ['im/priredor/topnews/R$id.java', 'im/priredor/topnews/R$string.java']
excluded = set(KEEP)
for round_no in range(100):
    with open('build-excludes.txt', 'w') as f:
        f.write('\n'.join(sorted(excluded)) + '\n')
    for d in ('target/classes', 'target/kotlin-classes', 'target/src-filtered'):
        shutil.rmtree(d, ignore_errors=True)
    r = subprocess.run(['mvn', '-B', '-q', 'compile'], capture_output=True, text=True)
    if r.returncode == 0:
        print('compiles with', len(excluded), 'files excluded')
        sys.exit(0)
    bad = set(re.findall(r'target/src-filtered/([^\s:\[]+\.(?:java|kt))', r.stdout + r.stderr)) - excluded
    if not bad:
        sys.stdout.write(r.stdout + r.stderr)
        sys.exit('the build fails, but not in a source file of src/main/java')
    excluded |= bad
    print('round', round_no, 'excluded', len(bad), 'more', flush=True)
