#!/bin/sh
# Called by maven-antrun-plugin in generate-sources:  sh android-prep.sh <basedir> <build dir> <app package> [<res dir>]
# Needs: unzip, aapt (Debian package aapt), framework-res.apk (Debian package android-framework-res).
set -eu
B=$1; T=$2; APP_PKG=$3; RES=${4:-$1/src/main/res}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar/test" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 1. every compile-scope AAR: its own folder; classes.jar -> target/classes; res/ -> one -S each; package -> R
set --
PKGS=""
for f in "$T"/aar-files/compile/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then set -- "$@" -S "$d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  PKGS="$PKGS${PKGS:+:}$p"
done
# test-scope AARs (androidx.test:monitor, espresso-idling-resource brought by Robolectric): classes only
for f in "$T"/aar-files/test/*.aar; do
  d="$T/aar/test/$(basename "$f" .aar)"
  unzip -qo "$f" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

# 2. R.java for the app package and every library package + the binary resource apk Robolectric loads
STUB_RES=""
if [ -d "$B/stubs/libs/res" ]; then STUB_RES="$B/stubs/libs/res"; fi
ASSETS=""
if [ -d "$B/src/main/assets" ]; then ASSETS="$B/src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$RES" ${STUB_RES:+-S "$STUB_RES"} "$@" \
  ${ASSETS:+-A "$ASSETS"} \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# 3. Robolectric's build-system API (what AGP writes for includeAndroidResources=true)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
