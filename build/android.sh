#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths
# (target/classes for compile AARs, target/test-classes for test AARs) and runs aapt over the
# app's resources and theirs, writing R.java and the resource package that Robolectric reads.
set -e
target="$1"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S src/main/res)
packages=""
for scope in main test; do
    case $scope in main) out="$target/classes" ;; test) out="$target/test-classes" ;; esac
    mkdir -p "$out"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            (cd "$dir" && jar xf "$aar")
        fi
        for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jarfile" ] && (cd "$out" && jar xf "$jarfile")
        done
        rm -rf "$out/META-INF"
        # androidx AARs (brought by Firebase) define the same attributes as the support library
        case "$(basename "$aar")" in androidx.*) continue ;; esac
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            packages="$packages:$pkg"
        fi
    done
done
mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    --extra-packages "com.norvivel.app.admin.utils$packages" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
