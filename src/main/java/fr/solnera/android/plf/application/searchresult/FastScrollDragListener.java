package fr.solnera.android.plf.application.searchresult;

import com.futuremind.recyclerviewfastscroll.j.d_2;
import com.futuremind.recyclerviewfastscroll.j.e_2;

/**
 * Wraps an e_2 and ignores a() between b() and c(). c() then clears the flag and calls
 * delegate.a() itself.
 */
public class FastScrollDragListener implements d_2 {
    private final e_2 delegate;
    /**
     * Set by {@link #b()} and cleared by {@link #c()}; while set, {@link #a()} does nothing.
     */
    private boolean isDragging;

    public FastScrollDragListener(e_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a() {
        if (!isDragging) {
            delegate.a();
        }
    }

    @Override
    public void b() {
        isDragging = true;
        delegate.b();
    }

    @Override
    public void c() {
        isDragging = false;
        delegate.a();
    }

    @Override
    public void d() {
        delegate.b();
    }
}
