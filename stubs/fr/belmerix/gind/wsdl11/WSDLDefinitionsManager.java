/*
 * Stand-in for the suite's WSDL module (not available here): looks up the services, port types,
 * operations and bindings of WSDL 1.1 definitions.
 */
package fr.belmerix.gind.wsdl11;

import gind.org.xmlsoap.schemas.wsdl.GJaxbTBinding;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTBindingOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTDefinitions;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTOperation;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTParam;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTPortType;
import gind.org.xmlsoap.schemas.wsdl.GJaxbTService;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class WSDLDefinitionsManager {

	private final GJaxbTDefinitions[] definitions;

	public WSDLDefinitionsManager(GJaxbTDefinitions[] definitions) {
		this.definitions = definitions;
	}

	public GJaxbTService[] getServices() {
		List<GJaxbTService> services = new ArrayList<GJaxbTService>();
		for (GJaxbTDefinitions def : definitions) {
			services.addAll(def.getService());
		}
		return services.toArray(new GJaxbTService[services.size()]);
	}

	public GJaxbTPortType getPortType(QName name) {
		for (GJaxbTDefinitions def : definitions) {
			for (GJaxbTPortType portType : def.getPortType()) {
				if (name.equals(new QName(portType.findTargetNamespace(), portType.getName()))) {
					return portType;
				}
			}
		}
		return null;
	}

	public GJaxbTOperation getOperationOfInterface(String operationName, QName interfaceName) {
		GJaxbTPortType portType = getPortType(interfaceName);
		if (portType != null) {
			for (GJaxbTOperation op : portType.getOperation()) {
				if (operationName.equals(op.getName())) {
					return op;
				}
			}
		}
		return null;
	}

	public GJaxbTParam getInputOfOperation(GJaxbTOperation operation) {
		return operation.getInput();
	}

	public List<GJaxbTBinding> getBindingsImplementingInterface(GJaxbTPortType portType) {
		QName name = new QName(portType.findTargetNamespace(), portType.getName());
		List<GJaxbTBinding> bindings = new ArrayList<GJaxbTBinding>();
		for (GJaxbTDefinitions def : definitions) {
			for (GJaxbTBinding binding : def.getBinding()) {
				if (name.equals(binding.getType())) {
					bindings.add(binding);
				}
			}
		}
		return bindings;
	}

	public GJaxbTBindingOperation getOperationOfBinding(String operationName, QName bindingName) {
		for (GJaxbTDefinitions def : definitions) {
			for (GJaxbTBinding binding : def.getBinding()) {
				if (bindingName.equals(new QName(binding.findTargetNamespace(), binding.getName()))) {
					for (GJaxbTBindingOperation op : binding.getOperation()) {
						if (operationName.equals(op.getName())) {
							return op;
						}
					}
				}
			}
		}
		return null;
	}
}
