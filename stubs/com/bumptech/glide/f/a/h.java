// Stand-in for the image loader's load target, under its shrunk name: it receives the loaded resource.
package com.bumptech.glide.f.a;

public interface h<R> {
    void a(R resource);
}
