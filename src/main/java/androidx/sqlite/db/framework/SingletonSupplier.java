/*
 * No-argument function whose invoke returns one value picked by a kind fixed at construction:
 * FrameworkSQLiteDatabase helper results, JSON serializer instances or a descriptor, or the result
 * of a static call on policy, lifecycle, mesh or device-proof classes. Nothing is cached here, so
 * branches that call a method run it again on every invoke.
 */
package androidx.sqlite.db.framework;

import com.ixrolor.app.identity.facematch.G4AtomicPolicyStore;
import com.ixrolor.app.identity.facematch.G4NativeLifecycle;
import com.ixrolor.app.identity.facematch.G4PolicyRuntime;
import com.ixrolor.app.identity.facematch.G4SignedPolicyManager;
import com.ixrolor.app.identity.liveness.G5NativeLifecycle;
import com.ixrolor.app.mesh.MeshBridge;
import com.ixrolor.app.security.DeviceProofBridge;

import json.JsonValueSerializer;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.JsonArraySerializer;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.json.JsonPrimitiveSerializer;

public final class SingletonSupplier implements Function0 {
    // Selects which value this supplier produces
    public final int kind;

    /**
     * The constructor only stores kind; an out-of-range value is not rejected.
     */
    public SingletonSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FrameworkSQLiteDatabase.e();
            case 1:
                return FrameworkSQLiteDatabase.a();
            case 2:
                {
                    // Reading JsonElementSerializer.a first makes sure that class is initialized
                    // before the serializer is returned; cases 2 to 6 all repeat this step.
                    JsonElementSerializer elementSerializer = JsonElementSerializer.a;
                    return JsonPrimitiveSerializer.b;
                }
            case 3:
                {
                    JsonElementSerializer elementSerializer = JsonElementSerializer.a;
                    return JsonNullSerializer.b;
                }
            case 4:
                {
                    JsonElementSerializer elementSerializer = JsonElementSerializer.a;
                    return JsonValueSerializer.descriptor;
                }
            case 5:
                {
                    JsonElementSerializer elementSerializer = JsonElementSerializer.a;
                    return JsonObjectSerializer.b;
                }
            case 6:
                {
                    JsonElementSerializer elementSerializer = JsonElementSerializer.a;
                    return JsonArraySerializer.b;
                }
            // Cases 7 to 11 call static methods of the policy and native-lifecycle classes and
            // return whatever they yield.
            case 7:
                return G4AtomicPolicyStore.noOpBeforeActivationCommit();
            case 8:
                return G4NativeLifecycle.noOpUnitAction();
            case 9:
                return G4PolicyRuntime.isEnabled();
            case 10:
                return G4SignedPolicyManager.noTimeout();
            case 11:
                return G5NativeLifecycle.noOp();
            // Cases 12 to 28 each call one MeshBridge method; callers select by number, so
            // existing numbers must stay fixed when a case is added.
            case 12:
                return MeshBridge.peers();
            case 13:
                return MeshBridge.pairingWindowState();
            case 14:
                return MeshBridge.fingerprint();
            case 15:
                return MeshBridge.coworkerSettingsGet();
            case 16:
                return MeshBridge.coworkers();
            case 17:
                return MeshBridge.pendingOffers();
            case 18:
                return MeshBridge.desktopInfo();
            case 19:
                return MeshBridge.pairingWindowClose();
            case 20:
                return MeshBridge.forgetDesktop();
            case 21:
                return MeshBridge.ring();
            case 22:
                return MeshBridge.sightings();
            case 23:
                return MeshBridge.liveStop();
            case 24:
                return MeshBridge.quickSaveList();
            case 25:
                return MeshBridge.receiveHistory();
            case 26:
                return MeshBridge.liveLocalURL();
            case 27:
                return MeshBridge.liveSource();
            case 28:
                return MeshBridge.coworkerWordNew();
            // Any kind outside 0 to 28, negatives included, ends here and calls
            // DeviceProofBridge.openKeyStore rather than throwing.
            default:
                return DeviceProofBridge.openKeyStore();
        }
    }
}
