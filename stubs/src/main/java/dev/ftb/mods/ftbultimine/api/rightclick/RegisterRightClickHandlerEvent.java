// Stand-in for the host (FTB Ultimine): the event through which mods hand FTB Ultimine their
// right-click handlers. FTB Ultimine fires it once with its dispatcher.
package dev.ftb.mods.ftbultimine.api.rightclick;

import java.util.ArrayList;
import java.util.List;

@FunctionalInterface
public interface RegisterRightClickHandlerEvent {
    Listeners REGISTER = new Listeners();

    void register(Dispatcher dispatcher);

    @FunctionalInterface
    interface Dispatcher {
        void registerHandler(RightClickHandler handler);
    }

    final class Listeners {
        private final List<RegisterRightClickHandlerEvent> listeners = new ArrayList<>();

        public void register(RegisterRightClickHandlerEvent listener) {
            listeners.add(listener);
        }

        public void fire(Dispatcher dispatcher) {
            listeners.forEach(listener -> listener.register(dispatcher));
        }
    }
}
