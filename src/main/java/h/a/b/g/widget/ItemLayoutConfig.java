package h.a.b.g.widget;

import g.e.a.a.a.g.a;

public final class ItemLayoutConfig extends a {
    @Override
    public int a() {
        return 2131493454;
    }

    @Override
    public int b() {
        return 2131297050;
    }

    @Override
    public int c() {
        return 2131297051;
    }

    @Override
    public int e() {
        return 2131297052;
    }
}
