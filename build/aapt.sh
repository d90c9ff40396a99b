#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files/{main,test}): their classes.jar into
# target/classes or target/test-classes, their res/ for aapt. Then runs Debian's aapt: R.java for com.lorretra.market and the packages named in $3,
# and the resource APK that Robolectric loads (named to it by com/android/tools/test_config.properties).
#   $1 Maven's target folder   $2 framework-res.apk to link against
#   $3 the project's packages that import an R, ':'-separated; each main AAR's package with resources is added
set -euo pipefail
target=$1 framework=$2 packages=$3
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit 11: nothing outside META-INF (support-v4 is such an umbrella AAR)
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; }
      done
    fi
  done
done
for txt in "$target"/aar-files/main/*.aar; do
  dir=$target/aar/$(basename "$txt" .aar)
  if [ -s "$dir/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
overlays=()
for res in "$target"/aar/*/res; do
  [ -d "$res" ] && overlays+=(-S "$res")
done
# The merged manifest: ${applicationId} placeholders take the application's package.
sed 's/\${applicationId}/com.lorretra.market/g' "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$target/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorretra.market
PROPS
