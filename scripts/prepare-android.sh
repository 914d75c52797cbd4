#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar and target/aar-test:
# unpacks their classes onto the class paths, makes every R class and the resource apk with aapt,
# and tells Robolectric where the manifest and the apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=() packages=()
for aar in target/aar/*/*.aar target/aar-test/*/*.aar; do
    dir=$(dirname "$aar")
    (cd "$dir" && unzip -qo "$(basename "$aar")")
    case $aar in target/aar-test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$classes" = target/classes ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/app.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/app.ap_
android_custom_package=com.elroren.activities
PROPS
