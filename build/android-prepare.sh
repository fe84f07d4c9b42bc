#!/bin/sh
# The Android build steps Maven has no plugin for. The pom runs this in generate-sources, in
# the project directory, after maven-dependency-plugin copied every AAR to target/aar/:
#  1. unzips each AAR and unpacks its classes.jar (and libs/*.jar) into target/classes:
#     Maven puts no AAR on a class path, but target/classes is on every one (javac, kotlinc, tests);
#  2. compiles src/main/res and the res/ of every AAR with aapt (v1) into target/resources.ap_
#     and writes R.java for the app package and for each AAR package with resources (except the
#     packages whose R is hand-written in src/main/java) to target/generated-sources/r;
#  3. writes com/android/tools/test_config.properties into target/test-classes: Robolectric
#     reads it to find the compiled resources and the manifest.
#  0. copies src/main/java to target/src-main, the source root of the build, less the
#     first-commit files named in build/not-built.txt (one path under src/main/java a line;
#     '#' starts a comment): those are not compiled yet;
# Usage: sh build/android-prepare.sh APP_PACKAGE [HAND_WRITTEN_R_PACKAGES, colon-separated]
set -eu
app_package=$1
hand_written_r=":${2:-}:"
framework_res=/usr/share/android-framework-res/framework-res.apk   # apt-get install android-framework-res
base=$(pwd)
t=$base/target

# 0. sources to compile
rm -rf "$t/src-main" && mkdir -p "$t/src-main"
cp -R src/main/java/. "$t/src-main/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build/not-built.txt | while IFS= read -r f; do
    if [ -n "$f" ]; then rm -f "$t/src-main/$f"; fi
done

# 1. AAR classes
mkdir -p "$t/classes"
lib_res=""
lib_packages=""
for aar in "$t"/aar/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # parts of newer AARs that aapt v1 cannot compile
    rm -rf "$dir"/res/*-v3[0-9]       # resources for API 30+ (core-splashscreen: values-v31)
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$t/classes" && jar xf "$jar"); fi
    done
    if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        lib_res="$lib_res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case "$hand_written_r" in
            *":$package:"*) ;;
            *) lib_packages="$lib_packages:$package" ;;
        esac
    fi
done
rm -f "$t/classes/META-INF/MANIFEST.MF"

# 2. resources and R.java; of resources with the same name, the first -S wins (the app's)
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $lib_res $assets \
    -I "$framework_res" \
    -J "$t/generated-sources/r" --extra-packages "${lib_packages#:}" \
    -F "$t/resources.ap_"

# 3. where Robolectric finds them
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$app_package
EOF
