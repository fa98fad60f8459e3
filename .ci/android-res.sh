#!/bin/bash
# Android resources for the Maven build (run by exec-maven-plugin at generate-sources, from the project root):
# unpacks the AARs that maven-dependency-plugin copied to target/aar-files (main: classes into target/classes;
# test-only: classes into target/test-classes), then Debian's aapt makes R.java for the app, for com.neo.neosdk and
# for every AAR package, and the resources apk that Robolectric reads (target/resources.apk).
set -eu
framework=$1
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
packages=com.neo.neosdk
res_dirs=()
unpack() { # aar, classes dir
  local aar=$1 name dir
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true; fi
    # Debian's aapt rejects <id name="x"/>: write it as <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>[^<]*</id>#<item type="id" name="\1"/>#g' {} +; fi
  fi
}
for aar in "$t"/aar-files/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$t/classes"
  dir="$t/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done
for aar in "$t"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  if [ ! -f "$t/aar-files/main/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I "$framework" --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"
