#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs and the pull-to-refresh apklib that
# dependency:copy-dependencies put in target/aars, puts their classes in target/classes, and runs
# Debian's aapt to make R and the binary resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aars
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
done
rm -rf "$aars/pulltorefresh" && unzip -q -o "$aars"/library-*.apklib -d "$aars/pulltorefresh"
rm -rf "$aars"/pulltorefresh/src/com/handmark/pulltorefresh/library/{extras,PullToRefreshWebView*.java}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$aars/pulltorefresh/res" -S "$aars"/fragment-*/res -S "$aars"/core-1*/res \
  --extra-packages com.handmark.pulltorefresh.library:androidx.fragment:androidx.core \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calrotec.animeall
EOF
