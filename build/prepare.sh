#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the support library's AARs (their classes into
# target/classes, Robolectric's test AARs into target/test-classes), compiles the resources with
# aapt into R and target/resources.ap_, and writes the config through which Robolectric finds them.
set -e
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of copied AARs, $2 = class folder
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aars/unpacked/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -n "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
  done
  return 0
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

res_args=(-S "$base/src/main/res")
for dir in "$target"/aars/unpacked/*/; do
  case "$dir" in */test-*) continue ;; esac
  [ -d "$dir/res" ] && [ -e "$target/aars/main/$(basename "$dir").aar" ] && res_args+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
# Only when a resource changed: an unchanged build leaves R and the .ap_ alone, so a second start
# does not rebuild the classes that a running one is loading.
changed=$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" \
  -newer "$target/resources.ap_" -print -quit 2>/dev/null || echo new)
[ -z "$changed" ] || aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.appcompat:android.support.v7.recyclerview \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.kk.kkfilemanager
PROPS
