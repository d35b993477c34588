#!/usr/bin/env bash
# Android build steps that Maven runs through antrun (see pom.xml):
#   resources   unpack the AARs, link the resources with Debian's aapt (R.java, resources.ap_),
#               write BuildConfig.java and Robolectric's test_config.properties
#   kotlin-main compile the Kotlin sources (src/main/java, stubs/) with the synthetic plugin
#   kotlin-test compile the Kotlin tests (src/test/kotlin)
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
gen=$target/generated-sources/android
framework=/usr/share/android-framework-res/framework-res.apk

split() { tr ':' '\n' < "$1"; }

unpack_aar() { # $1 aar, $2 classes output dir
    local dir=$target/aar/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}

kotlinc() { # $1 output dir, $2 class path, rest: sources
    # The compiler misses nested classes when its output folder is on its class path, so it
    # writes to a folder of its own, copied into the output afterwards.
    local out=$1 cp=$2
    shift 2
    rm -rf "$out.kotlin"
    java -Xmx2g -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -d "$out.kotlin" -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -nowarn \
        -Xplugin="$(ls "$target"/kotlinc/kotlin-android-extensions-[0-9]*.jar)" \
        -P plugin:org.jetbrains.kotlin.android:package=nl.eltatro \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
        -cp "$cp" "$@"
    cp -r "$out.kotlin/." "$out/"
}

case "$1" in
resources)
    mkdir -p "$target/classes" "$gen"
    res_args=(-S "$root/src/main/res")
    packages=nl.alverex.wemalibrary
    for aar in $(split "$target/classpath-main.txt" | grep '\.aar$'); do
        unpack_aar "$aar" "$target/classes"
        dir=$target/aar/$(basename "$aar" .aar)
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
        fi
    done
    # The values that product flavours used to set: the build's own, and one resource APK for
    # each booking environment, so that the tests run the app in both
    link() { # $1 booking environment, $2 resource APK, rest: more aapt options
        local values=$target/generated-res/$1/values
        mkdir -p "$values"
        cat > "$values/build_switch.xml" <<EOF
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <string name="booking_enviroment" translatable="false">$1</string>
    <string name="app_flavor" translatable="false">$APP_FLAVOR</string>
    <string name="iapp_url" translatable="false">$IAPP_URL</string>
</resources>
EOF
        aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$target/generated-res/$1" \
            "${res_args[@]}" -A "$root/src/main/assets" -I "$framework" -F "$2" --extra-packages "$packages" "${@:3}"
    }
    link "$BOOKING_ENVIRONMENT" "$target/resources.ap_" -J "$gen"
    for environment in booking_experts stratech; do
        link $environment "$target/resources-$environment.ap_"
        mkdir -p "$target/robolectric/$environment/com/android/tools"
        cat > "$target/robolectric/$environment/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources-$environment.ap_
android_custom_package=nl.eltatro
EOF
    done
    quote() { sed 's/[^,][^,]*/"&"/g' <<< "$1"; }
    mkdir -p "$gen/nl/eltatro"
    cat > "$gen/nl/eltatro/BuildConfig.java" <<EOF
package nl.eltatro;

public final class BuildConfig {
    public static final String APPLICATION_ID = "nl.eltatro";
    public static final String FLAVOR = "$APP_FLAVOR";
    public static final String[] languages = {$(quote "$APP_LANGUAGES")};
    public static final String[] languagesTexts = {$(quote "$APP_LANGUAGES_TEXTS")};
}
EOF
    ;;
kotlin-main)
    cp=$target/classes:$(ls "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar 2>/dev/null | paste -sd:):$(split "$target/classpath-main.txt" | grep -v '\.aar$' | paste -sd:)
    kotlinc "$target/classes" "$cp" "$root/src/main/java" "$root/stubs" "$gen"
    ;;
kotlin-test)
    [ -d "$root/src/test/kotlin" ] || exit 0
    for aar in $(split "$target/classpath-test.txt" | grep '\.aar$'); do
        grep -qF "$aar" "$target/classpath-main.txt" || unpack_aar "$aar" "$target/test-classes"
    done
    # test-parameter-injector carries Kotlin module metadata newer than this compiler reads
    cp=$target/test-classes:$target/classes:$(split "$target/classpath-test.txt" | grep -v '\.aar$\|test-parameter-injector' | paste -sd:)
    kotlinc "$target/test-classes" "$cp" "$root/src/test/kotlin"
    ;;
esac
