#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into $1/aar/main (compile scope) and $1/aar/test (test scope):
# each AAR into $1/aar/<scope>/<name>/ (res/ goes to aapt), and its classes.jar and libs/*.jar into
# $1/classes (main: on javac's and surefire's classpath) or $1/aar-test-classes (test: surefire adds it).
set -e
T="$1"
mkdir -p "$T/generated-sources/r"
for scope in main test; do
  if [ $scope = main ]; then out="$T/classes"; else out="$T/aar-test-classes"; fi
  mkdir -p "$out"
  for a in "$T"/aar/$scope/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
  done
  rm -rf "$out/META-INF/MANIFEST.MF"
done
