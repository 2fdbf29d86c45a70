#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven resolved (target/aars.txt), puts their
# classes into target/classes where javac and surefire see them, rewrites the few aapt2-only forms in their
# resources that Debian's aapt (v1) rejects, then compiles src/main/res with the libraries' res into the R
# classes and target/resources.ap_, and writes the test_config.properties that points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $(grep -o '/[^ ]*\.aar' $T/aars.txt | sort -u); do
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then (cd $T/classes && jar xf "../../$j" && rm -rf META-INF); fi
        done
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$d/.done"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
        # material first: it overrides appcompat's resources; cardview's R is src/main/java/androidx/cardview/R.java
        case "$pkg" in
            com.google.android.material) res=(-S "$d/res" "${res[@]}") ;;
            *) res+=(-S "$d/res") ;;
        esac
        [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${res[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=br.com.belvenix.velotrack.app
PROPS
