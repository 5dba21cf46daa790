#!/usr/bin/env bash
# Builds the stand-ins for native libraries (stubs/native/*.c) for the host the tests run on:
# stubs/native/vds.c -> $NATIVE_DIR/libVDS.so. Surefire puts $NATIVE_DIR on java.library.path.
set -euo pipefail
: "${NATIVE_DIR:?}" "${STUBS_DIR:?}" "${JAVA_HOME:?}"
mkdir -p "$NATIVE_DIR"
CC=${CC:-gcc}
inc=(-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")
"$CC" -shared -fPIC -O2 "${inc[@]}" -o "$NATIVE_DIR/libVDS.so" "$STUBS_DIR/native/vds.c"
