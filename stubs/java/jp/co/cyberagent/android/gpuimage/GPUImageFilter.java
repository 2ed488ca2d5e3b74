/*
 * Stand-in for GPUImage's filter (a GL renderer; there is no GL here): it only holds its shaders.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
