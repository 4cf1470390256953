#!/usr/bin/env bash
# Build step run by Maven (generate-sources): the AARs' classes on the class path, Cordova's
# Java framework, its whitelist plugin and cordova.js from npm, R for the app and each AAR package
# by aapt, the resources apk, the merged assets, and the config Robolectric reads to find the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

for a in $T/aar/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes
  done
done

CORDOVA=cordova-android@8.1.0
if [ ! -d $T/cordova/package/framework/src ]; then
  mkdir -p $T/cordova
  (cd $T/cordova && tgz=$(npm pack --silent $CORDOVA) && tar xzf "$tgz")
fi

# the whitelist plugin lets the www pages reach the API hosts that config.xml names (<access>)
WHITELIST=cordova-plugin-whitelist@1.3.5
W=$T/cordova-whitelist
if [ ! -f $W/src/org/apache/cordova/whitelist/WhitelistPlugin.java ]; then
  mkdir -p $W/src/org/apache/cordova/whitelist
  (cd $W && tgz=$(npm pack --silent $WHITELIST) && tar xzf "$tgz")
  cp $W/package/src/android/WhitelistPlugin.java $W/src/org/apache/cordova/whitelist/
fi

rm -rf $T/assets && mkdir -p $T/assets/www
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
cp $T/cordova/package/bin/templates/project/assets/www/cordova.js $T/assets/www/

RES=(-S src/main/res)
PKGS=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A $T/assets -F $T/resources.ap_ -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# the app's Manifest.java is committed source
rm -f $T/generated-sources/r/com/norbenix/medicinelibrary/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.norbenix.medicinelibrary
PROPS
