#!/usr/bin/env bash
# Gives the Kotlin compile the Java sources that javac builds: src/main/java minus the pom's excludes, as
# copies under target/kotlin-java-view (so Kotlin never compiles against a file that stays out).
set -euo pipefail
cd "$(dirname "$0")/.."
V=target/kotlin-java-view
rm -rf "$V"; mkdir -p "$V"
sed -n '/EXCLUDES-BEGIN/,/EXCLUDES-END/s:.*<exclude>\(.*\)</exclude>.*:\1:p' pom.xml | sed 's/?/$/g' | sort > target/kotlin-java-excludes.txt
(cd src/main/java && find . -name '*.java' ! -name '*.2.java' | sed 's:^\./::' | sort | comm -23 - ../../../target/kotlin-java-excludes.txt \
  | xargs -r cp --parents -t "../../../$V")
