#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aar, puts their classes on the class path, renames Cordova's base class to
# the support library's AppCompatActivity, and runs aapt over the app's and the AARs' resources
# to make the R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGES=hik.business.ga.common:hik.business.ga.login:hik.business.ga.portal:hik.business.ga.message:hik.business.ga.video:hik.business.ga.file:hik.business.ga.search:hik.business.ga.scan:hik.business.ga.webapp:hik.ga.common.hatom:com.dalsabex.mobile.face.common:com.dalsabex.mobile.face.alarm:com.dalsabex.mobile.face.compare:com.dalsabex.mobile.face.detect:com.dalsabex.mobile.face.search

mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r"
RES_ARGS=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$T/classes" && unzip -q -o "../aar-unpacked/$name/classes.jar" || [ $? = 11 ])
  fi
  case "$name" in
    androidx.*) ;;  # their attributes clash with the support library's; R comes from --extra-packages
    *) if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
         RES_ARGS+=(-S "$dir/res")
         pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
         PACKAGES="$PACKAGES:$pkg"
       fi ;;
  esac
  case "$name" in
    androidx.*) pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
       [ -d "$dir/res" ] && PACKAGES="$PACKAGES:$pkg" ;;
  esac
done

# Cordova 10 extends androidx's AppCompatActivity; the app is on the support library.
# Both names are 40 bytes long, so the constant pool stays valid.
if [ -d "$T/classes/org/apache/cordova" ]; then
  grep -rl 'androidx/appcompat/app/AppCompatActivity' "$T/classes/org/apache/cordova" 2>/dev/null \
    | xargs -r perl -pi -e 's#androidx/appcompat/app/AppCompatActivity#android/support/v7/app/AppCompatActivity#g'
fi

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$PACKAGES" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" \
  --non-constant-id
