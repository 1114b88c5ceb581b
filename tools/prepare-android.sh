#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AAR and apklib dependencies that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path
# (target/classes), runs Debian's aapt for R.java (the app's package and every library's) and
# the resource package, and tells Robolectric where that package and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/classes $t/gen $t/test-classes/com/android/tools
res=()
pkgs=()
for a in $t/aars/*.aar $t/aars/*.apklib; do
    d=$t/aar/$(basename "$a")
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.garmelix.campusnetwork
PROPS
