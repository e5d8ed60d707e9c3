#!/usr/bin/env bash
# Android build step, run by Maven before compiling (pom.xml, exec-maven-plugin).
# Links the app's res with Debian's aapt into R.java and target/resources.ap_ (the resource file
# Robolectric reads), puts each AAR's classes.jar on the class path (target/classes) and writes
# each AAR's R class from its R.txt (build/r-classes.awk).
# Usage: android-resources.sh TARGET_DIR, with TARGET_DIR/aars.txt listing the AARs (pom.xml)
set -euo pipefail
target=$1
gen=$target/generated-sources/android
rm -rf "$gen" "$target/aar"
mkdir -p "$gen" "$target/aar" "$target/classes"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --output-text-symbols "$target/aar"
inputs=("$target/aar/R.txt")
IFS=: read -ra entries < "$target/aars.txt" || true
for aar in "${entries[@]}"; do
  [[ $aar == *.aar ]] || continue
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" classes.jar R.txt AndroidManifest.xml -d "$dir" || true
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
  if [ -s "$dir/R.txt" ]; then inputs+=("$dir/AndroidManifest.xml" "$dir/R.txt"); fi
done
awk -v gen="$gen" -f build/r-classes.awk "${inputs[@]}"
