#!/bin/bash
# Unpacks the library AARs into target/classes and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(); PKGS=(); ASSETS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && ASSETS+=(-A "$d/assets")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talnetra.android
PROPS
