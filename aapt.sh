#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's in
# target/classes, and builds R and the resource package (target/resources.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")"
res=() packages=io.rong.imkit:com.uuzuche.lib_zxing
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$packages"
# the app's Manifest class, with its permission names, is in the sources
rm -f target/generated-sources/r/com/mirifen/qtl/Manifest.java
