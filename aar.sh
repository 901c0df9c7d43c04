#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (classes.jar into the main or test classes)
# and builds R.java and the resource package target/zhuyun.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")"
for scope in main test; do
  out=target/classes; [ $scope = test ] && out=target/test-classes
  mkdir -p $out
  for aar in target/aar/$scope/*.aar; do
    dir=${aar%.aar}
    mkdir -p $dir && (cd $dir && jar xf ../$(basename $aar))
    [ -f $dir/classes.jar ] && (cd $out && jar xf ../../$dir/classes.jar)
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S target/aar/main/appcompat-v7-25.3.1/res --auto-add-overlay \
  --extra-packages android.support.v7.appcompat -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/zhuyun.ap_
