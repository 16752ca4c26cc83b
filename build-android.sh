#!/bin/sh
# Unpacks the AndroidX AARs, makes their resources readable by aapt 1, builds R and the resource package.
set -e
cd "$(dirname "$0")"
T=target
# Nothing to do when the resource package is newer than every resource, the manifest and the AARs
[ -f $T/resources.ap_ ] && [ -d $T/classes/androidx ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars -newer $T/resources.ap_ | head -1)" ] && exit 0
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
S="" P=""
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; (cd $d && unzip -qo ../../../$f)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar )
  if [ -d $d/res ]; then
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/' -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
for f in $T/test-aars/*.aar; do unzip -p $f classes.jar > $T/t.jar; (cd $T/test-classes && unzip -qo ../t.jar ); done
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages ${P#:}
