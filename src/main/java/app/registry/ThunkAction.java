/*
 * Builds one of several on-demand values chosen by an integer id: a reflection-checked cleaner, a
 * random number, results of Flutter plugin API companions, a list serializer, video format
 * combination tables per quality, audio MIME lists, a PixelCopy implementation chosen by SDK
 * level, and camera surface combination lists. Each instance carries one fixed id, and invoke()
 * runs the matching construction on every call, keeping nothing beyond the id. Ids 0 through 14
 * have explicit branches; any other id, negative ones included, reaches the default branch.
 */
package app.registry;

import app.video.Quality;

import app.camera.SurfaceConfigCombo;

import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ImmLeaksCleaner;
import androidx.camera.camera2.adapter.GuaranteedConfigurationsUtil;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.video.internal.config.DynamicRangeFormatComboRegistry;
import androidx.camera.video.internal.config.FormatComboRegistry;

import com.google.crypto.tink.shaded.protobuf.e_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;

import app.decode.serial.ContainerScopeInitializer;
import app.util.ListUtils;
import app.viewfinder.PixelCopyImpls;

/**
 * Deferred initializer; {@link #id} selects which value {@link #invoke()} builds.
 */
public final class ThunkAction implements Function0 {
    /**
     * Branch selector fixed at construction; every value outside 0..14 selects the default
     * surface-combination branch.
     */
    public final int id;

    public ThunkAction(int id) {
        this.id = id;
    }

    /**
     * Each call runs its branch's construction again, so a caller that needs one shared instance
     * has to keep the returned object itself.
     */
    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                // The cleaner only works when all of these private fields exist.
                try {
                    // Lookups run in order and the first missing field throws, skipping the rest,
                    // so ValidCleaner is returned only when all three lookups succeed.
                    InputMethodManager.class.getDeclaredField("mServedView").setAccessible(true);
                    InputMethodManager.class.getDeclaredField("mNextServedView").setAccessible(true);
                    InputMethodManager.class.getDeclaredField("mH").setAccessible(true);
                    return new ImmLeaksCleaner.ValidCleaner(0);
                } catch (NoSuchFieldException unused) {
                    // A missing field yields the failure marker instead of propagating; unchecked
                    // exceptions such as SecurityException are not caught here and still reach the
                    // caller.
                    return ImmLeaksCleaner.FailedInitialization.a;
                }
            }
            case 1:
                // The getClass call has no effect on the result; the number comes from the
                // generator that Random.N.a() returns.
                Random.G.getClass();
                // nextInt(2147418112) yields 0..2147418111, and adding 65536 shifts that to
                // 65536..2147483647, so the value is never below 65536 and, because 2147418111 +
                // 65536 equals Integer.MAX_VALUE, the sum never overflows; it is boxed to Integer.
                return (Random.N.a().nextInt(2147418112) + 65536);
            case 2:
                // Cases 2 and 3 each construct a new instance of the same class, so the two ids
                // give distinct objects of one type.
                return new dev.fluttercommunity.workmanager.pigeon.a_2();
            case 3:
                return new dev.fluttercommunity.workmanager.pigeon.a_2();
            case 4:
                // Cases 4 to 8 delegate wholly to companion methods of the plugin APIs and return
                // whatever those methods give.
                return io.flutter.plugins.imagepicker.ImagePickerApi.Companion.g();
            case 5:
                return io.flutter.plugins.localauth.LocalAuthApi.Companion.e();
            case 6:
                return io.flutter.plugins.urllauncher.UrlLauncherApi.Companion.c();
            case 7:
                return io.flutter.plugins.videoplayer.AndroidVideoPlayerApi.Companion.g();
            case 8:
                return io.flutter.plugins.videoplayer.VideoPlayerInstanceApi.Companion.h();
            case 9:
                // A list serializer whose element serializer is the int serializer, which gives a
                // serializer for lists of integers.
                return new ArrayListSerializer(IntSerializer.a);
            case 10: {
                // Builds a map from each video Quality to its own FormatComboRegistry; each
                // registry is filled through a builder's container map, keyed by container 0 or 1,
                // whose values are LinkedHashMaps that a ContainerScope writes into.
                DynamicRangeFormatComboRegistry dynamicRangeFormatComboRegistry = DynamicRangeFormatComboRegistry.a;
                dynamicRangeFormatComboRegistry.getClass();
                FormatComboRegistry.Builder builder = new FormatComboRegistry.Builder();
                // The boxed keys 0 and 1 are reused as container keys in all six builders.
                Integer firstContainer = 0;
                Function1 containerScopeInitializer = new ContainerScopeInitializer(2);
                Integer secondContainer = 1;

                // Get-or-create of the per-container map: the scope must write into the very map
                // stored in the builder, so a new map is inserted before it is handed to the
                // scope.
                LinkedHashMap containers = builder.a;
                Object containerMap = containers.get(firstContainer);
                if (containerMap == null) {
                    containerMap = new LinkedHashMap<>();
                    containers.put(firstContainer, containerMap);
                }
                // Container 0 of the SD registry is filled by the ContainerScopeInitializer
                // callback rather than by an explicit MIME list as in every other entry.
                containerScopeInitializer.invoke(new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap));
                Object containerMap2 = containers.get(secondContainer);
                if (containerMap2 == null) {
                    containerMap2 = new LinkedHashMap<>();
                    containers.put(secondContainer, containerMap2);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope = new FormatComboRegistry.Builder.ContainerScope(1, (Map) containerMap2);
                // SD's container 1 lists a literal VP8 MIME type plus constant c, paired with the
                // result of b().
                ArrayList mimeTypes = kotlin.collections.c_2.v(new String[]{"video/x-vnd.on2.vp8",
                        DynamicRangeFormatComboRegistry.c});
                DynamicRangeFormatComboRegistry.a.getClass();
                containerScope.a(mimeTypes, DynamicRangeFormatComboRegistry.b());
                Unit unit = Unit.a;
                // SD takes the map of the named builder; each later quality reads the map of a
                // fresh builder of its own.
                FormatComboRegistry formatComboRegistry = new FormatComboRegistry(containers);
                Pair pair = new Pair<>(Quality.SD, formatComboRegistry);

                // HD uses only container 0, with constants b, f and g paired with the result of
                // a().
                LinkedHashMap containers2 = new FormatComboRegistry.Builder().a;
                Object containerMap3 = containers2.get(firstContainer);
                if (containerMap3 == null) {
                    containerMap3 = new LinkedHashMap<>();
                    containers2.put(firstContainer, containerMap3);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope2 = new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap3);
                ArrayList mimeTypes2 = kotlin.collections.c_2.v(new String[]{DynamicRangeFormatComboRegistry.b,
                        DynamicRangeFormatComboRegistry.f, DynamicRangeFormatComboRegistry.g});
                DynamicRangeFormatComboRegistry.a.getClass();
                containerScope2.a(mimeTypes2, DynamicRangeFormatComboRegistry.a());
                FormatComboRegistry formatComboRegistry2 = new FormatComboRegistry(containers2);
                Pair pair2 = new Pair<>(Quality.HD, formatComboRegistry2);

                // FHD repeats HD's container 0 entry and adds a container 1 entry holding only
                // constant c paired with b(), the same pairing SD's container 1 uses for c.
                LinkedHashMap containers3 = new FormatComboRegistry.Builder().a;
                Object containerMap4 = containers3.get(firstContainer);
                if (containerMap4 == null) {
                    containerMap4 = new LinkedHashMap<>();
                    containers3.put(firstContainer, containerMap4);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope3 = new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap4);
                ArrayList mimeTypes3 = kotlin.collections.c_2.v(new String[]{DynamicRangeFormatComboRegistry.b,
                        DynamicRangeFormatComboRegistry.f, DynamicRangeFormatComboRegistry.g});
                DynamicRangeFormatComboRegistry.a.getClass();
                containerScope3.a(mimeTypes3, DynamicRangeFormatComboRegistry.a());
                Object containerMap5 = containers3.get(secondContainer);
                if (containerMap5 == null) {
                    containerMap5 = new LinkedHashMap<>();
                    containers3.put(secondContainer, containerMap5);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope4 = new FormatComboRegistry.Builder.ContainerScope(1, (Map) containerMap5);
                List mimeTypes4 = ListUtils.listOf(DynamicRangeFormatComboRegistry.c);
                DynamicRangeFormatComboRegistry.a.getClass();
                containerScope4.a(mimeTypes4, DynamicRangeFormatComboRegistry.b());
                FormatComboRegistry formatComboRegistry3 = new FormatComboRegistry(containers3);
                Pair pair3 = new Pair<>(Quality.FHD, formatComboRegistry3);

                // UHD drops constant g from the container 0 list, leaving b and f with the result
                // of a().
                LinkedHashMap containers4 = new FormatComboRegistry.Builder().a;
                Object containerMap6 = containers4.get(firstContainer);
                if (containerMap6 == null) {
                    containerMap6 = new LinkedHashMap<>();
                    containers4.put(firstContainer, containerMap6);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope5 = new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap6);
                ArrayList mimeTypes5 = kotlin.collections.c_2.v(new String[]{DynamicRangeFormatComboRegistry.b,
                        DynamicRangeFormatComboRegistry.f});
                DynamicRangeFormatComboRegistry.a.getClass();
                containerScope5.a(mimeTypes5, DynamicRangeFormatComboRegistry.a());
                FormatComboRegistry formatComboRegistry4 = new FormatComboRegistry(containers4);
                Pair pair4 = new Pair<>(Quality.UHD, formatComboRegistry4);

                LinkedHashMap containers5 = new FormatComboRegistry.Builder().a;
                Object containerMap7 = containers5.get(firstContainer);
                if (containerMap7 == null) {
                    containerMap7 = new LinkedHashMap<>();
                    containers5.put(firstContainer, containerMap7);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope6 = new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap7);
                // HIGHEST and LOWEST both use the single MIME constant e with a(), giving
                // identical single-container registries that are still separate objects.
                String fallbackMimeType = DynamicRangeFormatComboRegistry.e;
                List mimeTypes6 = ListUtils.listOf(fallbackMimeType);
                dynamicRangeFormatComboRegistry.getClass();
                containerScope6.a(mimeTypes6, DynamicRangeFormatComboRegistry.a());
                FormatComboRegistry formatComboRegistry5 = new FormatComboRegistry(containers5);
                Pair pair5 = new Pair<>(Quality.HIGHEST, formatComboRegistry5);

                LinkedHashMap containers6 = new FormatComboRegistry.Builder().a;
                Object containerMap8 = containers6.get(firstContainer);
                if (containerMap8 == null) {
                    containerMap8 = new LinkedHashMap<>();
                    containers6.put(firstContainer, containerMap8);
                }
                FormatComboRegistry.Builder.ContainerScope containerScope7 = new FormatComboRegistry.Builder.ContainerScope(0, (Map) containerMap8);
                List mimeTypes7 = ListUtils.listOf(fallbackMimeType);
                dynamicRangeFormatComboRegistry.getClass();
                containerScope7.a(mimeTypes7, DynamicRangeFormatComboRegistry.a());
                FormatComboRegistry formatComboRegistry6 = new FormatComboRegistry(containers6);
                // The six quality pairs go in the order SD, HD, FHD, UHD, HIGHEST, LOWEST to build
                // the returned map.
                return MapsKt.f(pair, pair2, pair3, pair4, pair5, new Pair(Quality.LOWEST, formatComboRegistry6));
            }
            case 11: {
                DynamicRangeFormatComboRegistry dynamicRangeFormatComboRegistry = DynamicRangeFormatComboRegistry.a;
                // Returns a new list of three literal audio MIME strings.
                return kotlin.collections.c_2.v(new String[]{"audio/mp4a-latm", "audio/3gpp", "audio/amr-wb"});
            }
            case 12:
                // Pairs a literal Vorbis MIME type with the registry's constant d in a new list.
                return kotlin.collections.c_2.v(new String[]{"audio/vorbis", DynamicRangeFormatComboRegistry.d});
            case 13:
                // Picks the PixelCopy implementation by the running OS level: SDK 34 and above get
                // API_34, any lower level gets DEFAULT.
                return Build.VERSION.SDK_INT >= 34 ? PixelCopyImpls.API_34 : PixelCopyImpls.DEFAULT;
            case 14: {
                // The result list starts with the combos threaded through e_2.d: it receives the
                // empty combo, a PRIV S1080P_16_9 config and the list, and the combo it returns
                // then gets a PRIV S720P_16_9 config before being added.
                GuaranteedConfigurationsUtil.a.getClass();
                ArrayList surfaceCombinations = new ArrayList<>();
                SurfaceConfigCombo surfaceConfigCombo = new SurfaceConfigCombo();
                SurfaceConfig.Companion companion = SurfaceConfig.e;
                SurfaceConfig.ConfigType configType = SurfaceConfig.ConfigType.PRIV;
                SurfaceConfig.ConfigSize configSize = SurfaceConfig.ConfigSize.S1080P_16_9;
                SurfaceConfigCombo surfaceConfigCombo2 = e_2.d(surfaceConfigCombo, SurfaceConfig.Companion.b(companion, configType, configSize), surfaceCombinations, surfaceConfigCombo);
                surfaceConfigCombo2.addSurfaceConfig(SurfaceConfig.Companion.b(companion, configType, SurfaceConfig.ConfigSize.S720P_16_9));
                surfaceCombinations.add(surfaceConfigCombo2);
                SurfaceConfig.ConfigSize configSize2 = SurfaceConfig.ConfigSize.MAXIMUM_16_9;
                // Each GuaranteedConfigurationsUtil.a call contributes the combinations it builds
                // for one size pair: 1080p 16:9 against MAXIMUM_16_9, UHD, 1440p and itself, then
                // 720p 16:9 against MAXIMUM_16_9, UHD and 1080p, then X_VGA and 1080p 4:3 each
                // against MAXIMUM_4_3.
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize, configSize2));
                SurfaceConfig.ConfigSize configSize3 = SurfaceConfig.ConfigSize.UHD;
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize, configSize3));
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize, SurfaceConfig.ConfigSize.S1440P_16_9));
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize, configSize));
                SurfaceConfig.ConfigSize configSize4 = SurfaceConfig.ConfigSize.S720P_16_9;
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize4, configSize2));
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize4, configSize3));
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize4, configSize));
                SurfaceConfig.ConfigSize configSize5 = SurfaceConfig.ConfigSize.X_VGA;
                SurfaceConfig.ConfigSize configSize6 = SurfaceConfig.ConfigSize.MAXIMUM_4_3;
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(configSize5, configSize6));
                surfaceCombinations.addAll(GuaranteedConfigurationsUtil.a(SurfaceConfig.ConfigSize.S1080P_4_3, configSize6));
                return surfaceCombinations;
            }
            default: {
                // Any id other than 0..14 lands here; every config in this branch is PRIV at
                // S1080P_16_9 except one 1440p, one UHD and one YUV config, threaded through the
                // e_2 helpers, which take the combo being built and the result list.
                GuaranteedConfigurationsUtil.a.getClass();
                ArrayList surfaceCombinations2 = new ArrayList<>();
                SurfaceConfigCombo surfaceConfigCombo3 = new SurfaceConfigCombo();
                SurfaceConfig.Companion companion2 = SurfaceConfig.e;
                SurfaceConfig.ConfigType configType2 = SurfaceConfig.ConfigType.PRIV;
                SurfaceConfig.ConfigSize configSize7 = SurfaceConfig.ConfigSize.S1080P_16_9;
                e_2.v(surfaceConfigCombo3, SurfaceConfig.Companion.b(companion2, configType2, configSize7), companion2, configType2, configSize7);
                SurfaceConfigCombo surfaceConfigCombo4 = e_2.e(surfaceCombinations2, surfaceConfigCombo3);
                // Each combo returned by an e_2 helper receives a further PRIV S1080P_16_9 config
                // before it is passed to the next helper.
                surfaceConfigCombo4.addSurfaceConfig(SurfaceConfig.Companion.b(companion2, configType2, configSize7));
                SurfaceConfigCombo surfaceConfigCombo5 = e_2.d(surfaceConfigCombo4, SurfaceConfig.Companion.b(companion2, configType2, SurfaceConfig.ConfigSize.S1440P_16_9), surfaceCombinations2, surfaceConfigCombo4);
                surfaceConfigCombo5.addSurfaceConfig(SurfaceConfig.Companion.b(companion2, configType2, configSize7));
                SurfaceConfigCombo surfaceConfigCombo6 = e_2.d(surfaceConfigCombo5, SurfaceConfig.Companion.b(companion2, configType2, SurfaceConfig.ConfigSize.UHD), surfaceCombinations2, surfaceConfigCombo5);
                surfaceConfigCombo6.addSurfaceConfig(SurfaceConfig.Companion.b(companion2, configType2, configSize7));
                // The final combo receives a YUV S1080P_16_9 config along with the companion, PRIV
                // type and 1080p size passed to e_2.v, and it is the only combo this branch adds
                // to the list directly.
                e_2.v(surfaceConfigCombo6, SurfaceConfig.Companion.b(companion2, SurfaceConfig.ConfigType.YUV, configSize7), companion2, configType2, configSize7);
                surfaceCombinations2.add(surfaceConfigCombo6);
                return surfaceCombinations2;
            }
        }
    }
}
