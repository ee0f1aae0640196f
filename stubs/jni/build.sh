#!/usr/bin/env bash
# Builds the stand-in for the native library jycv-android (jycv_stub.c) into OUTDIR/libjycv-android.so.
# Usage: build.sh OUTDIR [JAVA_HOME]
set -euo pipefail
out=$1
java_home=${2:-${JAVA_HOME:-/usr/lib/jvm/default-java}}
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/libjycv-android.so" "$(dirname "$0")/jycv_stub.c"
