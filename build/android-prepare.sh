#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and links the resources with Debian's aapt:
# R.java for com.renrofen.textme3 and every other R package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in $(find "$T/aars" -name '*.aar' | sort); do
  name=$(dirname "${aar#$T/aars/}" | tr / .)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    # data binding 1.3.1's ViewDataBinding gives way to the 3.x one in stubs/android/databinding (javac builds it)
    case "$aar" in */com/android/databinding/library/1.3.1/*) rm -f "$T"/classes/android/databinding/ViewDataBinding*.class ;; esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# R packages that the code imports besides the app's own
packages+=(com.facebook.ads com.fyber.inneractive.sdk com.jpegkit com.loopme com.tapjoy.android)
# com.android.databinding.library keeps the first commit's own R class (its numbers stay), so aapt makes none for it
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx -e 'com.renrofen.textme3' -e 'com.android.databinding.library' | paste -sd: -)

rm -f "$T/generated-sources/r/com/android/databinding/library/R.java"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --custom-package com.renrofen.textme3 --extra-packages "$extra" >/dev/null

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renrofen.textme3
PROPS
