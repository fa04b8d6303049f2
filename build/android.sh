#!/bin/sh
# Unpacks the support library AARs (classes into target/classes, test-scope ones into
# target/test-classes) and makes R and target/resources.ap_ with Debian's aapt.
set -e
T=target
mkdir -p $T/aarx $T/classes $T/test-classes $T/generated-sources/r
RES=""
PKGS=""
for a in $T/aar/*/*.aar; do
  d=$T/aarx/$(basename "$a" .aar)
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  out=$T/classes
  case "$a" in */test/*) out=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
  done
  if [ "$out" = $T/classes ]; then
    if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
