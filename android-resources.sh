#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar/{main,test}, puts their classes on the main resp. test class path (target/classes,
# target/aar/test-classes), and runs Debian's
# aapt over the app's and the AARs' resources to make R.java and the resources APK that
# Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
framework_res=$1
t=target
rm -rf "$t/aar/unpacked" "$t/aar/test-classes" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/aar/test-classes" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_args=() packages=()
unpack() { # $1 = aar, $2 = class output directory
    local dir="$t/aar/unpacked/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt reads no aapt2 shorthand <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/aar/test-classes" # surefire adds it
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.meldetor.fdaregulations
PROPS
