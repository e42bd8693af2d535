#!/usr/bin/env bash
# Runs in Maven's generate-sources, after the AARs are copied into target/aars: unpacks each, puts its
# classes on the class path (target/classes), then has Debian's aapt compile src/main/res with the
# AARs' res into R.java (one for the app and one for each library package) and the resources apk,
# and tells Robolectric where the apk, manifest and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD t=$PWD/target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$gen" "$t/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=()
for file in "$t"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  [ -f "$aar/classes.jar" ] && (cd "$t/classes" && jar xf "$aar/classes.jar")
  [ -d "$aar/res" ] || continue
  res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
PROPS
