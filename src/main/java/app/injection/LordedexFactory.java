/*
 * Dagger factory for Lordedex that needs no inputs. get() and the static provideLordedex both
 * obtain it from LordedexModule.provideLordedex and reject a null result.
 */
package app.injection;

import com.lordedex.api.interfaces.Lordedex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LordedexFactory implements Factory<Lordedex> {
    static {
        new LordedexFactory();
    }

    @Override
    public Lordedex get() {
        return provideLordedex();
    }

    public static Lordedex provideLordedex() {
        return Preconditions.checkNotNull(LordedexModule.provideLordedex(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
