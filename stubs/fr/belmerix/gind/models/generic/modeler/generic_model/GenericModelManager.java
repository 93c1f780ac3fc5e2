/*
 * Stand-in for the suite's generic model module (not available here): looks up the nodes and edges
 * of generic models, nested nodes included.
 */
package fr.belmerix.gind.models.generic.modeler.generic_model;

import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.namespace.QName;

public class GenericModelManager {

	private final List<GJaxbGenericModel> models;

	/** Each model read from a document also gets this manager as the user data "manager" of its element. */
	public GenericModelManager(GJaxbGenericModel... models) {
		this.models = Arrays.asList(models);
		for (GJaxbGenericModel model : models) {
			if (model.getDOMNode() != null) {
				model.getDOMNode().setUserData("manager", this, null);
			}
		}
	}

	private List<GJaxbNode> findNodes(Predicate<GJaxbNode> test) {
		List<GJaxbNode> result = new ArrayList<GJaxbNode>();
		for (GJaxbGenericModel model : models) {
			collect(model.getNode(), test, result);
		}
		return result;
	}

	private static void collect(List<GJaxbNode> nodes, Predicate<GJaxbNode> test, List<GJaxbNode> result) {
		for (GJaxbNode n : nodes) {
			if (test.test(n)) {
				result.add(n);
			}
			collect(n.getNode(), test, result);
		}
	}

	private List<GJaxbEdge> findEdges(Predicate<GJaxbEdge> test) {
		List<GJaxbEdge> result = new ArrayList<GJaxbEdge>();
		for (GJaxbGenericModel model : models) {
			model.getEdge().stream().filter(test).forEach(result::add);
		}
		return result;
	}

	public List<GJaxbNode> getNodesByType(QName type) {
		return findNodes(n -> type.equals(n.getType()));
	}

	public GJaxbNode getNodeById(String id) {
		List<GJaxbNode> nodes = findNodes(n -> id.equals(n.getId()));
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public List<GJaxbEdge> getEdgesByType(QName type) {
		return findEdges(e -> type.equals(e.getType()));
	}

	public List<GJaxbEdge> findOutputEdgesOfNode(GJaxbNode node) {
		return findEdges(e -> e.getSource() == node);
	}

	public List<GJaxbEdge> findInputEdgesOfNode(GJaxbNode node) {
		return findEdges(e -> e.getTarget() == node);
	}

	public GJaxbGenericModel findModelForNode(GJaxbNode node) {
		for (GJaxbGenericModel model : models) {
			List<GJaxbNode> found = new ArrayList<GJaxbNode>();
			collect(model.getNode(), n -> n == node, found);
			if (!found.isEmpty()) {
				return model;
			}
		}
		return null;
	}
}
