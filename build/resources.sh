#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, where javac,
# kotlinc and Robolectric see them. Debian's aapt links src/main/res with the AARs' res/ folders into
# R for the app and for each library, and into the resource apk that Robolectric reads
# (com/android/tools/test_config.properties names it).
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
app_package=fr.solnera.android.plf
# Packages that get an R class besides the app's and the libraries'.
own_packages="com.fenmelio.appconsent.ui"

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# PLF_STUB_PORT moves the stand-in server's port (18080 in the settings), so that several
# checkouts can run their tests at once; the settings are then linked from a copy.
res_dir=$root/src/main/res
if [ -n "$PLF_STUB_PORT" ]; then
    rm -rf "$target/res" && cp -r "$res_dir" "$target/res"
    sed -i "s/localhost:18080/localhost:$PLF_STUB_PORT/g" "$target"/res/values/*.xml
    res_dir=$target/res
fi
res_args=(-S "$res_dir" -S "$root/stubs/res")
packages=$own_packages
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads <item type="id"> where newer libraries write <id>.
        if [ -d "$dir/res/values" ]; then
            sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' "$dir"/res/values/*.xml
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$package" ] && [ "$package" != "$app_package" ]; then
        packages=$packages:$package
    fi
done

# AARs that only the tests use (Robolectric's androidx.test): their classes go to target/test-classes.
for aar in "$target"/test-aars/*.aar; do
    if [ ! -f "$target/aars/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar"
        unzip -q -o "$target/test-aar.jar" -d "$target/test-classes"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app_package
PROPERTIES
