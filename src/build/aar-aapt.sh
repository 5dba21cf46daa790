#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources; every input comes from pom.xml as an env variable.
#  1. explodes each AAR that dependency:list wrote to $AAR_DIR/aars.txt ("g:a:aar:version:scope:/path")
#  2. classes.jar + libs/*.jar of non-test AARs -> $CLASSES_DIR, of test AARs (androidx.test:monitor)
#     -> $TEST_CLASSES_DIR: output dirs are the only class path entries a build step can still add
#     once Maven has resolved the project's dependencies (which happens before any exec/antrun step)
#  3. aapt: R.java for the app and for every AAR package with resources, plus the .ap_ file
set -euo pipefail
: "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${GEN_DIR:?}" "${AP_FILE:?}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${ASSETS_DIR:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
JAR=${JAR_TOOL:-jar}
# extract <zip> <dir>: unzip is ~50x faster than starting the JDK's jar tool ~100 times
if command -v unzip >/dev/null; then extract() { unzip -q -o "$1" -d "$2"; }
else extract() { (cd "$2" && "$JAR" xf "$1"); }; fi
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED="$AAR_DIR/exploded"; STAGED="$AAR_DIR/res"
rm -rf "$EXPLODED" "$STAGED" "$GEN_DIR"
mkdir -p "$EXPLODED" "$STAGED" "$GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

res_args=(); asset_args=(); packages=()
if [ -d "$ASSETS_DIR" ]; then asset_args+=(-A "$ASSETS_DIR"); fi
# Maven's resolution order; for aapt the first -S wins, so the app's res/ goes first
while IFS= read -r line; do
  case "$line" in *.aar*) ;; *) continue ;; esac
  coords=${line%%:/*}; coords=${coords// /}; aar=/${line#*:/}; aar=${aar%%.aar*}.aar
  scope=${coords##*:}; name=$(echo "$coords" | cut -d: -f1,2 | tr : _)
  dir="$EXPLODED/$name"; mkdir -p "$dir"; extract "$aar" "$dir"
  if [ "$scope" = test ]; then dest="$TEST_CLASSES_DIR"; else dest="$CLASSES_DIR"; fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$dest"; fi
  done
  if [ "$scope" = test ]; then continue; fi   # test-only AARs contribute no app resources
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$STAGED/$name"
    # aapt (v1) compatibility fixes, values files only:
    #  <id name="x"/> (short form written by newer AGP/aapt2) -> <item type="id" name="x"/>
    #  android:lStar (API 31) is unknown to the API 29 framework-res.apk -> a local float attr with
    #  the same R name (R.styleable.ColorStateListItem_android_lStar) so androidx.core still links
    find "$STAGED/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$STAGED/$name")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
  # like AGP: each library with a non-empty R.txt gets its own R class (same ids as the app's R)
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done < "$AAR_DIR/aars.txt"
rm -f "$CLASSES_DIR/META-INF/MANIFEST.MF" "$TEST_CLASSES_DIR/META-INF/MANIFEST.MF"

# R_PACKAGES: the project's own packages that use an R class of their own (colon separated)
packages+=($(echo "${R_PACKAGES:-}" | tr : ' '))
extra=$(printf '%s\n' "${packages[@]}" | { grep -v -x -F -e "$APP_PACKAGE" -e '' || true; } \
        | LC_ALL=C sort -u | paste -sd: -)
if [ -n "$extra" ]; then extra_args=(--extra-packages "$extra"); else extra_args=(); fi
cmd=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES"
     -S "$RES_DIR" "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" -J "$GEN_DIR" -F "$AP_FILE")
echo "[aar-aapt] ${cmd[*]}"
"${cmd[@]}"
