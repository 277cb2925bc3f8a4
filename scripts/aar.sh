#!/usr/bin/env bash
# 构建的一步(pom.xml 的 generate-sources 阶段调用): 解开 target/aars 下的 AAR,
# 把其 classes.jar 放进 target/classes(测试用的放进 target/test-classes),
# 再用 Debian 的 aapt 编译 src/main/res 与各 AAR 的资源, 生成 R.java 和 Robolectric 读的资源包。
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar

res_args=(-S src/main/res)
pkgs=()
for scope in main test; do
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        fi
        out=$T/classes
        [ $scope = test ] && out=$T/test-classes
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d $out || true; fi
        done
        if [ $scope = main ]; then
            if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I $FW -J $T/generated-sources/r -F $T/velnetra.ap_ --extra-packages "$extra"
