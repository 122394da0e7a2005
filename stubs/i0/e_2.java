// Stand-in for the cartoon filter of the OpenGL renderer (not rebuilt): it keeps the edge
// threshold and the evaluation mode that the shader would use.
package i0;

public class e_2 extends c_2 {

	public float threshold;
	public boolean evaluation;

	// Umbral del detector de cantos
	public void s(float threshold) {
		this.threshold = threshold;
	}

	// Modo evaluación
	public void q(boolean evaluation) {
		this.evaluation = evaluation;
	}
}
