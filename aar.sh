#!/usr/bin/env bash
# Unpacks the AARs into target/classes; aapt links the resources into R and target/app.ap_.
set -eu
c=target/classes; mkdir -p $c target/aar target/r
res=(); pk=
for f in "$@"; do
  d=target/aar/$(basename "$f" .aar); unzip -qo "$f" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $c -x 'META-INF/*'
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.ap_ --extra-packages ${pk#:}
javac -nowarn -source 8 -target 8 -d $c $(find target/r -name R.java)
