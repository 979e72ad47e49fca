#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the class path (their classes.jar unzipped into
# target/classes, androidx.test's into target/aar-test-classes) and makes R and the resources apk
# with aapt from src/main/res and each AAR's res. Robolectric finds them through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/aar-test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=() packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p $T/aar-x/$name && unzip -qo "$aar" -d $T/aar-x/$name
  out=$T/classes
  [[ $name == androidx.test.* ]] && out=$T/aar-test-classes
  [ -f $T/aar-x/$name/classes.jar ] && unzip -qo $T/aar-x/$name/classes.jar -d $out
  if [ -d $T/aar-x/$name/res ] && [ $out = $T/classes ]; then
    res_args+=(-S $T/aar-x/$name/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$name/AndroidManifest.xml | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
