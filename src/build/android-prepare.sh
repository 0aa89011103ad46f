#!/usr/bin/env bash
# Android build step for a plain Maven (no Gradle, no Android SDK) build.
# Run by exec-maven-plugin in the generate-sources phase, after
# maven-dependency-plugin has copied the AARs to target/aar/main (compile/runtime
# scope) and target/aar/all (all scopes, incl. test).
#
#   1. unpack every AAR; merge classes.jar (+ libs/*.jar) of main AARs into
#      target/classes, of test-only AARs into target/test-classes
#   2. patch three aapt-v1 incompatibilities in the library res/ (copies)
#   3. aapt package (Debian's aapt v1, linked against API 29 framework-res.apk):
#      R.java for the app + every library package -> target/generated-sources/r,
#      resource APK -> target/android/resources.ap_
#   4. write target/test-classes/com/android/tools/test_config.properties so
#      Robolectric (binary resources mode) finds the APK and the manifest
#
# usage: android-prepare.sh BASEDIR TARGETDIR APP_PACKAGE
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
TARGET=$2
APP_PACKAGE=$3
mkdir -p "$TARGET"
TARGET=$(cd "$TARGET" && pwd)

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

OUT=$TARGET/android
EXPLODED=$OUT/aar
GEN=$TARGET/generated-sources/r
APK=$OUT/resources.ap_
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

log() { echo "[android-prepare] $*"; }

# --- 0. tools ---------------------------------------------------------------
if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    log "installing aapt + android-framework-res + unzip with apt-get"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq >/dev/null
    apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "[android-prepare] ERROR: need '$AAPT', $FRAMEWORK_RES and unzip (Debian: apt-get install aapt android-framework-res unzip)" >&2
    exit 1
  fi
fi

mkdir -p "$EXPLODED" "$GEN" "$CLASSES" "$TEST_CLASSES"

# --- 1. unpack AARs ---------------------------------------------------------
declare -A IS_MAIN=()
MAIN_AARS=()
TEST_AARS=()
shopt -s nullglob
for f in "$TARGET"/aar/main/*.aar; do IS_MAIN[$(basename "$f")]=1; MAIN_AARS+=("$f"); done
for f in "$TARGET"/aar/all/*.aar; do [ -n "${IS_MAIN[$(basename "$f")]:-}" ] || TEST_AARS+=("$f"); done

unpack() { # aar destdir-for-classes
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar)
  d=$EXPLODED/$name
  if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 cannot read some things aapt2 accepts; patch the unpacked copy:
      #  a) <attr format=".." name="android:x"/> inside declare-styleable -> drop format
      #  b) <id name="x"/> -> <item type="id" name="x"/>
      #  c) forward references "@id/x" in layouts etc. -> "@+id/x"
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="\1"/g' \
        -e 's/<id name="([^"]+)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
    fi
    touch "$d/.stamp"
  fi
  # classes
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$dest"; done
  rm -f "$dest/META-INF/MANIFEST.MF"
  return 0
}

RES_ARGS=()
PKGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")   # app first = highest priority
for aar in "${MAIN_AARS[@]}"; do
  unpack "$aar" "$CLASSES"
  d=$EXPLODED/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  fi
done
for aar in "${TEST_AARS[@]}"; do
  unpack "$aar" "$TEST_CLASSES"
done
log "unpacked ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test-only AARs"

# --- 3. aapt ----------------------------------------------------------------
# skip when nothing changed since the last run
NEED=1
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -n "$(ls -A "$GEN")" ]; then
  NEED=0
  [ "$MANIFEST" -nt "$APK" ] && NEED=1
  [ -n "$(find "$TARGET/aar" "$BASEDIR/src/build" -newer "$APK" -print -quit 2>/dev/null)" ] && NEED=1
  [ -d "$APP_RES" ] && [ -n "$(find "$APP_RES" -newer "$APK" -print -quit)" ] && NEED=1
  [ -d "$APP_ASSETS" ] && [ -n "$(find "$APP_ASSETS" -newer "$APK" -print -quit)" ] && NEED=1
fi
if [ $NEED = 1 ]; then
  rm -rf "$GEN"; mkdir -p "$GEN"
  EXTRA=()
  if [ ${#PKGS[@]} -gt 0 ]; then
    EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
  fi
  ASSET_ARGS=()
  [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
  log "aapt package: ${#RES_ARGS[@]} res args, ${#PKGS[@]} library packages"
  # aapt prints 'nothing matches overlay file ... for flavor ...' notes on stderr
  # for every library qualifier it does not know; keep only real output.
  if ! "$AAPT" package -f -m --auto-add-overlay \
      -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
      -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK.tmp" "${EXTRA[@]}" \
      > "$OUT/aapt.log" 2>&1; then
    grep -v 'nothing matches overlay file' "$OUT/aapt.log" >&2 || true
    echo "[android-prepare] ERROR: aapt package failed (full log: $OUT/aapt.log)" >&2
    exit 1
  fi
  mv "$APK.tmp" "$APK"
else
  log "resources up to date"
fi

# --- 4. Robolectric build-system config ---------------------------------------
CFG=$TEST_CLASSES/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  [ -d "$APP_ASSETS" ] && echo "android_merged_assets=$APP_ASSETS"
  echo "android_custom_package=$APP_PACKAGE"
} > "$CFG/test_config.properties"
log "wrote $CFG/test_config.properties"
