#!/bin/sh
# Unpacks every AAR dependency, puts its classes on the class path and links its res with the app's into R.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=""
for aar in $(grep '\.aar$' target/dependencies.properties | sed 's/^[^=]*=//'); do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res -J target/generated-sources/r -F target/lockmaxvolume.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:cn.bigorange.app.libcommon
