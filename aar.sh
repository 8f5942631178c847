# Run by the build at generate-sources: unpacks the AARs that copy-dependencies put in target/aar
# into the class folders (androidx.test's into the tests'), then builds R and the resources with
# aapt and tells Robolectric where they are.
set -e
cd target
res= pkgs=
for aar in aar/*.aar; do
  d=${aar%.aar}; mkdir -p $d; (cd $d && jar xf ../../$aar)
  case $aar in
    aar/androidx.test*) out=test-classes ;;
    *) out=classes
       if [ -d $d/res ]; then res="$res -S $d/res"; fi
       pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)" ;;
  esac
  mkdir -p $out; (cd $out && jar xf ../$d/classes.jar)
done
mkdir -p generated-sources/aapt test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/aapt \
  --extra-packages ${pkgs#:} -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.calmeria.radiox\n' \
  "$PWD/resources.ap_" "$(dirname $PWD)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
