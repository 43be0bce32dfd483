#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path
# and links src/main/res with the AARs' res/ into the resource package Robolectric reads.
# $1: the build folder; $2: Debian's framework-res.apk.
set -euo pipefail
out=$1; framework=$2; root=$(cd "$(dirname "$0")/.." && pwd)
classes=$out/classes; gen=$out/generated-sources/r
mkdir -p "$out/aars" "$classes" "$gen" "$out/test-classes/com/android/tools"
res_args=(); pkgs=()
for f in "$out"/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  # aapt 1 knows no <id> tag in values: the same id as an item
  [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
  # nor ids used before they are declared, nor ConstraintLayout 2's barrierMargin (material's time picker)
  for l in "$d"/res/layout*/; do [ -d "$l" ] && sed -i 's|"@id/|"@+id/|g; s|app:barrierMargin="[^"]*"||g' "$l"*.xml; done
done
for aar in "$out"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res_args+=(-S "$aar"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# packages whose R the sources already hold keep it; the survey SDK's R is written here
pkgs+=(com.raldania.surveysdk)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxF -e androidx.viewpager -e com.jalrolix.vcontract | paste -sd:)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f --auto-add-overlay --non-constant-id -m \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -F "$out/resources.ap_" -J "$gen"
rm -f "$gen/com/jalrolix/vcontract/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.jalrolix.vcontract
PROPS
