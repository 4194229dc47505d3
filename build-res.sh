#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the Support Library AARs that dependency:copy-dependencies left in
# target/aar, puts their classes on the class path (target/classes; the test-only AARs on target/test-classes),
# and runs Debian's aapt once for R (the app's and each support package's) and the resource apk that Robolectric
# loads, then writes the class-path file through which Robolectric finds that apk and the manifest.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
res_args=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.test*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.transition \
    -J "$target/generated-sources/r" \
    -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.h2.freeantivirus
PROPS
