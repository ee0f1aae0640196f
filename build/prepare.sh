#!/usr/bin/env bash
# Run by Maven (generate-sources, see pom.xml): puts the AARs' classes on the class path, makes
# R.java and the resources apk with aapt, and compiles the sun.misc replacement (stubs/sunmisc).
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=${1:-${JAVA_HOME:-/usr/lib/jvm/default-java}}
t=${2:-target}
mkdir -p $t/classes $t/generated-sources/r $t/sunmisc $t/test-classes/com/android/tools

# Each AAR (copied by maven-dependency-plugin) is unpacked; its classes.jar goes into target/classes,
# so it is on the compile and test class path.
for aar in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  fi
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d $t/classes
  fi
done

# R for the app, the library (com.jy.samplelibrary) and the support library's AARs with resources
# (appcompat-v7 and those it names; androidx core's res repeats support-compat's and is left out),
# from one aapt run that also packs the resources apk Robolectric reads.
res=(-S src/main/res)
pkgs=(com.jy.samplelibrary)
for d in $t/aars/*; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [[ $pkg == android.support.* ]] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$pkg")
  fi
done
# The assets: src/main/assets plus pdf.js for PdfActivity's viewer page (npm package pdfjs-dist,
# installed into the build folder; its legacy build, cmaps and standard fonts), in $t/assets.
[ -d $t/npm/node_modules/pdfjs-dist ] || npm install --prefix $t/npm --no-save --no-package-lock \
  --omit=optional --ignore-scripts --no-audit --no-fund pdfjs-dist@3.11.174
rm -rf $t/assets && mkdir -p $t/assets/pdfjs/build && cp -r src/main/assets/. $t/assets/
pdfjs=$t/npm/node_modules/pdfjs-dist
cp $pdfjs/legacy/build/pdf.min.js $pdfjs/legacy/build/pdf.worker.min.js $t/assets/pdfjs/build/
cp -r $pdfjs/cmaps $pdfjs/standard_fonts $t/assets/pdfjs/
assets=(-A $t/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_merged_assets=$(cd $t && pwd)/assets
android_custom_package=com.example.textapp
PROPS

# sun.misc.BASE64Encoder/Decoder are gone from the JDK; the replacement joins module jdk.unsupported.
"$java_home/bin/javac" -nowarn --patch-module jdk.unsupported=stubs/sunmisc -d $t/sunmisc \
  $(find stubs/sunmisc -name '*.java')

# The native library of com.jycv: a plain stand-in (stubs/jni), on java.library.path in the tests.
bash stubs/jni/build.sh $t/native "$java_home"
