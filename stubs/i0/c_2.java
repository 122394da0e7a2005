// Stand-in for the image processor of the OpenGL renderer (not rebuilt): the base of the filters
// that the preview manager applies.
package i0;

public class c_2 {
}
