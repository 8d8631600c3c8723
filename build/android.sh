#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, res for aapt), then lets Debian's aapt
# build R and the resource package that Robolectric reads through test_config.properties.
set -euo pipefail
out="$1"; top="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar-res"
for aar in "$out"/aars/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$out/aar-res/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
done
res() { echo "$out/aar-res/$(basename "$out"/aars/$1-*.aar .aar)/res"; }
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" -S "$(res appcompat-v7)" -S "$(res support-compat)" \
  -S "$(res recyclerview-v7)" -S "$(res coordinatorlayout)" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.solmetro.gd
PROPS
