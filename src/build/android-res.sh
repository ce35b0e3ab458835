#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path, runs Debian's aapt over the app's and the AARs'
# resources, and writes the properties that Robolectric reads.
# args: <basedir> <build dir> <app package> [more packages that get a copy of the app's R]
set -euo pipefail
base=$1 out=$2 pkg=$3; shift 3
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$fw" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "android-res: installing Debian packages aapt android-framework-res unzip" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else echo "android-res: run 'apt-get install aapt android-framework-res unzip' first" >&2; exit 1; fi
fi
for a in "$out"/aar/*/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
done
for pair in compile:classes test:test-classes; do
  dest=$out/${pair#*:}; mkdir -p "$dest"
  for j in "$out"/aar/"${pair%%:*}"/*/classes.jar "$out"/aar/"${pair%%:*}"/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
done
res=(-S "$base/src/main/res"); pkgs=("$@")
for d in "$out"/aar/compile/*/; do d=${d%/}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
gen=$out/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen" "$out/android"
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$fw" \
  -J "$gen" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F "$out/android/resources.ap_"
cfg=$out/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/android/resources.ap_
android_custom_package=$pkg
PROPS
