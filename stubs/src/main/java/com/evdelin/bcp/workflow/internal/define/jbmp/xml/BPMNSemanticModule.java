// Stand-in for the host platform's BPMN workflow model: the XML form of a definition, written and read back.
package com.evdelin.bcp.workflow.internal.define.jbmp.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;

import com.evdelin.bcp.workflow.define.bpmn.ActivityNode;
import com.evdelin.bcp.workflow.define.bpmn.BPMNDefinition;
import com.evdelin.bcp.workflow.define.bpmn.BoundaryEventNode;
import com.evdelin.bcp.workflow.define.bpmn.CatchEventNode;
import com.evdelin.bcp.workflow.define.bpmn.DataInput;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.DataInputAssociationContainer;
import com.evdelin.bcp.workflow.define.bpmn.DataOutput;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociation;
import com.evdelin.bcp.workflow.define.bpmn.DataOutputAssociationContainer;
import com.evdelin.bcp.workflow.define.bpmn.EndEventNode;
import com.evdelin.bcp.workflow.define.bpmn.EventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.EventNode;
import com.evdelin.bcp.workflow.define.bpmn.ExclusiveGatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.GatewayDirection;
import com.evdelin.bcp.workflow.define.bpmn.GatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.IoSpecification;
import com.evdelin.bcp.workflow.define.bpmn.ItemDefinition;
import com.evdelin.bcp.workflow.define.bpmn.Node;
import com.evdelin.bcp.workflow.define.bpmn.ParallelGatewayNode;
import com.evdelin.bcp.workflow.define.bpmn.Property;
import com.evdelin.bcp.workflow.define.bpmn.ScriptTaskNode;
import com.evdelin.bcp.workflow.define.bpmn.SequenceFlow;
import com.evdelin.bcp.workflow.define.bpmn.Signal;
import com.evdelin.bcp.workflow.define.bpmn.SignalEventDefinition;
import com.evdelin.bcp.workflow.define.bpmn.StartEventNode;
import com.evdelin.bcp.workflow.define.bpmn.SubProcessNode;
import com.evdelin.bcp.workflow.define.bpmn.TaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ThrowEventNode;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcess;
import com.evdelin.bcp.workflow.define.bpmn.WorkflowProcessBase;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNDiagram;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNEdge;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNPlane;
import com.evdelin.bcp.workflow.define.bpmn.di.BPMNShape;
import com.evdelin.bcp.workflow.define.bpmn.di.Bounds;
import com.evdelin.bcp.workflow.define.bpmn.di.DiagramElement;
import com.evdelin.bcp.workflow.define.bpmn.di.Point;
import com.evdelin.bcp.workflow.define.bpmn.ext.Argument;
import com.evdelin.bcp.workflow.define.bpmn.ext.Arguments;
import com.evdelin.bcp.workflow.define.bpmn.ext.BizTypeCaller;
import com.evdelin.bcp.workflow.define.bpmn.ext.Caller;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.ExtensionNodeType;
import com.evdelin.bcp.workflow.define.bpmn.ext.Participation;
import com.evdelin.bcp.workflow.define.bpmn.ext.ServiceTaskNode;
import com.evdelin.bcp.workflow.define.bpmn.ext.UserTaskNode;
import com.evdelin.bcp.workflow.internal.define.jbmp.ActivityNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.BPMNDefinitionImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.BoundaryEventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.CatchEventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataInputImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataItemImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputAssociationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.DataOutputImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.EndEventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.EventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ExclusiveGatewayNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.GatewayNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.IoSpecificationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.NodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ParallelGatewayNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.PropertyImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ScriptTaskNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SequenceFlowImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SignalEventDefinitionImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SignalImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.StartEventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.SubProcessNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.TaskNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.TerminateEventDefinitionImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ThrowEventNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.WorkflowProcessImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNDiagramImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNEdgeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNPlaneImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.BPMNShapeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.di.PointImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ArgumentImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.BizTypeCallerImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.CallerImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.CountersignTaskNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.HandlerCallerImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ParticipationImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.ServiceTaskNodeImpl;
import com.evdelin.bcp.workflow.internal.define.jbmp.ext.UserTaskNodeImpl;

/**
 * Writes a definition as BPMN-like XML (no namespaces) and reads that XML back into an equal model.
 * Writing follows the model's list orders only, so the same model always gives the same text.
 * An absent attribute stands for null; every other value is written as its text. The returned element's
 * asXML() keeps tabs and line breaks (as character references), so the stored text reads back unchanged.
 *
 * <pre>
 * definitions
 *   itemDefinition id structureRef              each item definition; structureRef is its type name
 *   signal id name [structureRef]               each signal
 *   process id name                             the main process, then CONTENT
 *   BPMNDiagram id
 *     BPMNPlane id bpmnElement                  elements in plane order:
 *       BPMNShape id bpmnElement  > Bounds x y width height (when set)
 *       BPMNEdge id bpmnElement   > waypoint x y ...
 *
 * CONTENT     = property* , node elements in list order , sequenceFlow*
 * property    = property id itemSubjectRef structureRef
 * sequenceFlow id name sourceRef targetRef    > conditionExpression (text, when the condition is not null)
 * node        = startEvent | endEvent | boundaryEvent | task | scriptTask | subProcess
 *               | exclusiveGateway | parallelGateway, with id name, and by kind:
 *   event        terminateEventDefinition | signalEventDefinition signalRef [signal] (the signal's id)
 *   boundary     attachedToRef, onOccurAction (CALLER), dataOutput* (its data outputs)
 *   catch event  outputSet > dataOutput*        throw event  inputSet > dataInput*
 *   activity     ioSpecification > dataInput* dataOutput* inputSet > dataInput* outputSet > dataOutput*
 *   containers   dataInputAssociation sourceRef targetRef > dataInput (its source)
 *                dataOutputAssociation sourceRef targetRef > dataOutput (its source)
 *   task         userTask | countersignTask allowDelegate allowAuto temporary taskType
 *                  > property name value* , participation name > argument name value*
 *                | serviceTask > executeAction (CALLER) , abortAction (CALLER)
 *   scriptTask   scriptFormat, script (text)
 *   gateway      gatewayDirection (its XML form)
 *   subProcess   the activity parts, then CONTENT
 * CALLER      = type (handler | bizType) name [method] > argument name value*
 * dataInput / dataOutput = id name itemSubjectRef structureRef (type name of its item definition)
 * </pre>
 *
 * A data input or output is written in full wherever the model holds it; within one node, the
 * occurrences with the same tag and id are read back as one object. Association targets are the main
 * process's properties, found by targetRef. Shapes and edges find their node or flow by bpmnElement over
 * all processes (the first of equal ids wins).
 */
public class BPMNSemanticModule {

	public BPMNSemanticModule() {
	}

	public Element serialize(BPMNDefinition definition) {
		Element root = newRoot();
		for (ItemDefinition item : definition.getItemDefinitions()) {
			root.addElement("itemDefinition").addAttribute("id", item.getId()).addAttribute("structureRef", item.getName());
		}
		for (Signal signal : definition.getSignals()) {
			Element e = root.addElement("signal").addAttribute("id", signal.getId()).addAttribute("name", signal.getName());
			structure(e, signal.getStructure());
		}
		WorkflowProcess process = definition.getWorkflowProcess();
		if (process != null) {
			Element e = root.addElement("process").addAttribute("id", process.getId()).addAttribute("name", process.getName());
			writeContent(e, process);
		}
		BPMNDiagram diagram = definition.getDiagram();
		if (diagram != null) {
			Element d = root.addElement("BPMNDiagram").addAttribute("id", diagram.getId());
			BPMNPlane plane = diagram.getPlane();
			if (plane != null) {
				writePlane(d.addElement("BPMNPlane").addAttribute("id", plane.getId()).addAttribute("bpmnElement", plane.getBpmnElement()), plane);
			}
		}
		return root;
	}

	public BPMNDefinition deserialize(String xml) {
		Element root;
		try {
			root = SAXReader.createDefault().read(new StringReader(xml)).getRootElement();
		} catch (DocumentException e) {
			throw new IllegalArgumentException("Not a readable BPMN definition", e);
		}
		return new Reader().read(root);
	}

	// ---------------------------------------------------------------- writing

	/**
	 * The root element. Its asXML() is dom4j's, except that tabs and line breaks in attributes and carriage
	 * returns in text are written as character references, since a reader would otherwise change them.
	 */
	private static Element newRoot() {
		return new DefaultElement("definitions") {

			private static final long serialVersionUID = 1L;

			@Override
			public String asXML() {
				StringWriter out = new StringWriter();
				XMLWriter writer = new XMLWriter(out, new OutputFormat()) {

					@Override
					protected String escapeAttributeEntities(String text) {
						return super.escapeAttributeEntities(text).replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
					}

					@Override
					protected String escapeElementEntities(String text) {
						return super.escapeElementEntities(text).replace("\r", "&#13;");
					}
				};
				try {
					writer.write(this);
					writer.flush();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return out.toString();
			}
		};
	}

	private static void writeContent(Element parent, WorkflowProcessBase process) {
		if (process instanceof WorkflowProcess) {
			for (Property p : ((WorkflowProcess) process).getProperties()) {
				Element e = parent.addElement("property").addAttribute("id", p.getId()).addAttribute("itemSubjectRef", p.getItemSubjectRef());
				structure(e, p.getItemDef());
			}
		}
		for (Node node : process.getNodes()) {
			writeNode(parent, node);
		}
		for (SequenceFlow f : process.getSequenceFlows()) {
			Element e = parent.addElement("sequenceFlow").addAttribute("id", f.getId()).addAttribute("name", f.getName())
					.addAttribute("sourceRef", f.getSourceRef()).addAttribute("targetRef", f.getTargetRef());
			if (f.getCondition() != null) {
				e.addElement("conditionExpression").setText(f.getCondition());
			}
		}
	}

	private static void writeNode(Element parent, Node node) {
		Element e = parent.addElement(tagOf(node)).addAttribute("id", node.getId()).addAttribute("name", node.getName());
		if (node instanceof EventNode) {
			for (EventDefinition def : ((EventNode) node).getEventDefinitions()) {
				if (def instanceof SignalEventDefinition) {
					SignalEventDefinition s = (SignalEventDefinition) def;
					e.addElement("signalEventDefinition").addAttribute("signalRef", s.getSignalRef())
							.addAttribute("signal", s.getSignal() == null ? null : s.getSignal().getId());
				} else {
					e.addElement("terminateEventDefinition");
				}
			}
		}
		if (node instanceof BoundaryEventNode) {
			BoundaryEventNode b = (BoundaryEventNode) node;
			e.addAttribute("attachedToRef", b.getAttachedToRef());
			writeCaller(e, "onOccurAction", b.getOnOccurAction());
			b.getDataOutputs().forEach(o -> writeData(e, o));
		}
		if (node instanceof CatchEventNode) {
			writeOutputs(e, "outputSet", ((CatchEventNode) node).getOutputSet());
		}
		if (node instanceof ThrowEventNode) {
			writeInputs(e, "inputSet", ((ThrowEventNode) node).getInputSet());
		}
		if (node instanceof ActivityNode && ((ActivityNode) node).getIoSpecification() != null) {
			IoSpecification io = ((ActivityNode) node).getIoSpecification();
			Element s = e.addElement("ioSpecification");
			io.getDataInputs().forEach(i -> writeData(s, i));
			io.getDataOutputs().forEach(o -> writeData(s, o));
			writeInputs(s, "inputSet", io.getInputSet());
			writeOutputs(s, "outputSet", io.getOutputSet());
		}
		if (node instanceof DataInputAssociationContainer) {
			for (DataInputAssociation a : ((DataInputAssociationContainer) node).getDataInputAssociations()) {
				Element x = e.addElement("dataInputAssociation").addAttribute("sourceRef", a.getSourceRef()).addAttribute("targetRef", a.getTargetRef());
				if (a.getSource() != null) {
					writeData(x, a.getSource());
				}
			}
		}
		if (node instanceof DataOutputAssociationContainer) {
			for (DataOutputAssociation a : ((DataOutputAssociationContainer) node).getDataOutputAssociations()) {
				Element x = e.addElement("dataOutputAssociation").addAttribute("sourceRef", a.getSourceRef()).addAttribute("targetRef", a.getTargetRef());
				if (a.getSource() != null) {
					writeData(x, a.getSource());
				}
			}
		}
		if (node instanceof TaskNode) {
			writeExtension(e, ((TaskNode) node).getExtensionNode());
		}
		if (node instanceof ScriptTaskNode) {
			ScriptTaskNode s = (ScriptTaskNode) node;
			e.addAttribute("scriptFormat", s.getScriptFormat());
			if (s.getScript() != null) {
				e.addElement("script").setText(s.getScript());
			}
		}
		if (node instanceof GatewayNode) {
			GatewayDirection d = ((GatewayNode) node).getGatewayDirection();
			e.addAttribute("gatewayDirection", d == null ? null : d.toXmlString());
		}
		if (node instanceof SubProcessNode) {
			writeContent(e, (SubProcessNode) node);
		}
	}

	private static String tagOf(Node node) {
		if (node instanceof StartEventNode) {
			return "startEvent";
		} else if (node instanceof EndEventNode) {
			return "endEvent";
		} else if (node instanceof BoundaryEventNode) {
			return "boundaryEvent";
		} else if (node instanceof TaskNode) {
			return "task";
		} else if (node instanceof ScriptTaskNode) {
			return "scriptTask";
		} else if (node instanceof SubProcessNode) {
			return "subProcess";
		} else if (node instanceof ExclusiveGatewayNode) {
			return "exclusiveGateway";
		} else if (node instanceof ParallelGatewayNode) {
			return "parallelGateway";
		}
		throw new IllegalArgumentException("Node kind not supported: " + node.getClass().getName());
	}

	private static void writeExtension(Element task, ExtensionNode ext) {
		if (ext instanceof UserTaskNode) {
			UserTaskNode u = (UserTaskNode) ext;
			Element e = task.addElement(ext.getType() == ExtensionNodeType.COUNTERSIGN_TASK ? "countersignTask" : "userTask")
					.addAttribute("allowDelegate", String.valueOf(u.isAllowDelegate())).addAttribute("allowAuto", String.valueOf(u.isAllowAuto()))
					.addAttribute("temporary", String.valueOf(u.isTemporary())).addAttribute("taskType", u.getTaskType());
			for (com.evdelin.bcp.workflow.define.bpmn.ext.Property p : u.getProperties().getPropertyList()) {
				e.addElement("property").addAttribute("name", p.getName()).addAttribute("value", p.getValue());
			}
			for (Participation p : u.getParticipations()) {
				writeArguments(e.addElement("participation").addAttribute("name", p.getName()), p.getArguments());
			}
		} else if (ext instanceof ServiceTaskNode) {
			ServiceTaskNode s = (ServiceTaskNode) ext;
			Element e = task.addElement("serviceTask");
			writeCaller(e, "executeAction", s.getExecuteAction());
			writeCaller(e, "abortAction", s.getAbortAction());
		}
	}

	private static void writeCaller(Element parent, String tag, Caller caller) {
		if (caller == null) {
			return;
		}
		boolean biz = caller instanceof BizTypeCaller;
		Element e = parent.addElement(tag).addAttribute("type", biz ? "bizType" : "handler").addAttribute("name", caller.getName())
				.addAttribute("method", biz ? ((BizTypeCaller) caller).getMethod() : null);
		writeArguments(e, caller.getInputs());
	}

	private static void writeArguments(Element parent, Arguments arguments) {
		for (Argument a : arguments.getArgumentList()) {
			parent.addElement("argument").addAttribute("name", a.getName()).addAttribute("value", a.getValue());
		}
	}

	private static void writeInputs(Element parent, String tag, List<DataInput> set) {
		if (!set.isEmpty()) {
			Element e = parent.addElement(tag);
			set.forEach(i -> writeData(e, i));
		}
	}

	private static void writeOutputs(Element parent, String tag, List<DataOutput> set) {
		if (!set.isEmpty()) {
			Element e = parent.addElement(tag);
			set.forEach(o -> writeData(e, o));
		}
	}

	private static void writeData(Element parent, DataInput d) {
		structure(parent.addElement("dataInput").addAttribute("id", d.getId()).addAttribute("name", d.getName())
				.addAttribute("itemSubjectRef", d.getItemSubjectRef()), d.getItemDef());
	}

	private static void writeData(Element parent, DataOutput d) {
		structure(parent.addElement("dataOutput").addAttribute("id", d.getId()).addAttribute("name", d.getName())
				.addAttribute("itemSubjectRef", d.getItemSubjectRef()), d.getItemDef());
	}

	private static void structure(Element e, ItemDefinition item) {
		e.addAttribute("structureRef", item == null ? null : item.getName());
	}

	private static void writePlane(Element e, BPMNPlane plane) {
		for (DiagramElement element : plane.getElements()) {
			if (element instanceof BPMNShape) {
				BPMNShape s = (BPMNShape) element;
				Element x = e.addElement("BPMNShape").addAttribute("id", s.getId()).addAttribute("bpmnElement", s.getBpmnElement());
				Bounds b = s.getBounds();
				if (b != null) {
					x.addElement("Bounds").addAttribute("x", String.valueOf(b.getX())).addAttribute("y", String.valueOf(b.getY()))
							.addAttribute("width", String.valueOf(b.getWidth())).addAttribute("height", String.valueOf(b.getHeight()));
				}
			} else if (element instanceof BPMNEdge) {
				BPMNEdge edge = (BPMNEdge) element;
				Element x = e.addElement("BPMNEdge").addAttribute("id", edge.getId()).addAttribute("bpmnElement", edge.getBpmnElement());
				for (Point p : edge.getWayPoints()) {
					x.addElement("waypoint").addAttribute("x", String.valueOf(p.getX())).addAttribute("y", String.valueOf(p.getY()));
				}
			}
		}
	}

	// ---------------------------------------------------------------- reading

	/** The state of one read: signals, the main process and every node and flow by id. */
	private static final class Reader {

		private final Map<String, Signal> signals = new HashMap<>();

		private final Map<String, Node> nodes = new HashMap<>();

		private final Map<String, SequenceFlow> flows = new HashMap<>();

		private WorkflowProcessImpl main;

		BPMNDefinition read(Element root) {
			BPMNDefinitionImpl definition = new BPMNDefinitionImpl();
			definition.setItemDefinitions(root.elements("itemDefinition").stream().map(e -> ItemDefinition.of(e.attributeValue("structureRef"))).toList());
			List<Signal> list = new ArrayList<>();
			for (Element e : root.elements("signal")) {
				SignalImpl s = new SignalImpl();
				s.setId(e.attributeValue("id"));
				s.setName(e.attributeValue("name"));
				s.setStructure(item(e));
				list.add(s);
				signals.putIfAbsent(s.getId(), s);
			}
			definition.setSignals(list);
			Element pe = root.element("process");
			if (pe != null) {
				main = new WorkflowProcessImpl();
				main.setId(pe.attributeValue("id"));
				main.setName(pe.attributeValue("name"));
				main.setBpmnDefinition(definition);
				definition.setWorkflowProcess(main);
				readContent(pe, main);
			}
			Element de = root.element("BPMNDiagram");
			if (de != null) {
				BPMNDiagramImpl diagram = new BPMNDiagramImpl();
				diagram.setId(de.attributeValue("id"));
				definition.setDiagram(diagram);
				Element pl = de.element("BPMNPlane");
				if (pl != null) {
					diagram.setPlane(readPlane(pl));
				}
			}
			return definition;
		}

		private void readContent(Element parent, WorkflowProcessBase process) {
			for (Element e : parent.elements("property")) {
				PropertyImpl p = new PropertyImpl();
				p.setId(e.attributeValue("id"));
				p.setItemSubjectRef(e.attributeValue("itemSubjectRef"));
				p.setItemDef(item(e));
				((WorkflowProcess) process).addProperty(p);
			}
			for (Element e : parent.elements()) {
				Node node = readNode(e);
				if (node != null) {
					process.addNode(node);
				}
			}
			for (Element e : parent.elements("sequenceFlow")) {
				SequenceFlowImpl f = new SequenceFlowImpl();
				f.setId(e.attributeValue("id"));
				f.setName(e.attributeValue("name"));
				f.setSourceRef(e.attributeValue("sourceRef"));
				f.setTargetRef(e.attributeValue("targetRef"));
				Element c = e.element("conditionExpression");
				f.setCondition(c == null ? null : c.getText());
				Node source = process.findNode(f.getSourceRef());
				Node target = process.findNode(f.getTargetRef());
				f.setSource(source);
				f.setTarget(target);
				if (source != null) {
					source.addOutFlow(f);
				}
				if (target != null) {
					target.addInFlow(f);
				}
				process.addSequenceFlow(f);
				flows.putIfAbsent(f.getId(), f);
			}
		}

		private Node readNode(Element e) {
			NodeImpl node = switch (e.getName()) {
				case "startEvent" -> new StartEventNodeImpl();
				case "endEvent" -> new EndEventNodeImpl();
				case "boundaryEvent" -> new BoundaryEventNodeImpl();
				case "task" -> new TaskNodeImpl();
				case "scriptTask" -> new ScriptTaskNodeImpl();
				case "subProcess" -> new SubProcessNodeImpl();
				case "exclusiveGateway" -> new ExclusiveGatewayNodeImpl();
				case "parallelGateway" -> new ParallelGatewayNodeImpl();
				default -> null;
			};
			if (node == null) {
				return null;
			}
			node.setId(e.attributeValue("id"));
			node.setName(e.attributeValue("name"));
			nodes.putIfAbsent(node.getId(), node);
			Map<String, DataItemImpl> scope = new HashMap<>();
			if (node instanceof EventNodeImpl) {
				readEventDefinitions(e, (EventNodeImpl) node);
			}
			if (node instanceof BoundaryEventNodeImpl) {
				BoundaryEventNodeImpl b = (BoundaryEventNodeImpl) node;
				b.setAttachedToRef(e.attributeValue("attachedToRef"));
				b.setOnOccurAction(readCaller(e.element("onOccurAction")));
				e.elements("dataOutput").forEach(x -> b.addDataOutput((DataOutput) readData(x, scope)));
			}
			if (node instanceof CatchEventNodeImpl) {
				children(e, "outputSet").forEach(x -> ((CatchEventNodeImpl) node).addOutput((DataOutput) readData(x, scope)));
			}
			if (node instanceof ThrowEventNodeImpl) {
				children(e, "inputSet").forEach(x -> ((ThrowEventNodeImpl) node).addInput((DataInput) readData(x, scope)));
			}
			if (node instanceof ActivityNodeImpl && e.element("ioSpecification") != null) {
				Element s = e.element("ioSpecification");
				IoSpecificationImpl io = new IoSpecificationImpl();
				s.elements("dataInput").forEach(x -> io.addDataInput((DataInput) readData(x, scope)));
				s.elements("dataOutput").forEach(x -> io.addDataOutput((DataOutput) readData(x, scope)));
				children(s, "inputSet").forEach(x -> io.addInput((DataInput) readData(x, scope)));
				children(s, "outputSet").forEach(x -> io.addOutput((DataOutput) readData(x, scope)));
				((ActivityNodeImpl) node).setIoSpecification(io);
			}
			if (node instanceof DataInputAssociationContainer) {
				for (Element x : e.elements("dataInputAssociation")) {
					DataInputAssociationImpl a = new DataInputAssociationImpl();
					a.setSourceRef(x.attributeValue("sourceRef"));
					a.setTargetRef(x.attributeValue("targetRef"));
					a.setSource(x.element("dataInput") == null ? null : (DataInput) readData(x.element("dataInput"), scope));
					a.setTarget(main.findProperty(a.getTargetRef()));
					((DataInputAssociationContainer) node).addDataInputAssociation(a);
				}
			}
			if (node instanceof DataOutputAssociationContainer) {
				for (Element x : e.elements("dataOutputAssociation")) {
					DataOutputAssociationImpl a = new DataOutputAssociationImpl();
					a.setSourceRef(x.attributeValue("sourceRef"));
					a.setTargetRef(x.attributeValue("targetRef"));
					a.setSource(x.element("dataOutput") == null ? null : (DataOutput) readData(x.element("dataOutput"), scope));
					a.setTarget(main.findProperty(a.getTargetRef()));
					((DataOutputAssociationContainer) node).addDataOutputAssociation(a);
				}
			}
			if (node instanceof TaskNodeImpl) {
				((TaskNodeImpl) node).setExtensionNode(readExtension(e));
			}
			if (node instanceof ScriptTaskNodeImpl) {
				ScriptTaskNodeImpl s = (ScriptTaskNodeImpl) node;
				s.setScriptFormat(e.attributeValue("scriptFormat"));
				s.setScript(e.element("script") == null ? null : e.element("script").getText());
			}
			if (node instanceof GatewayNodeImpl) {
				String d = e.attributeValue("gatewayDirection");
				((GatewayNodeImpl) node).setGatewayDirection(d == null ? null : GatewayDirection.of(d));
			}
			if (node instanceof SubProcessNodeImpl) {
				readContent(e, (SubProcessNodeImpl) node);
			}
			return node;
		}

		private void readEventDefinitions(Element e, EventNodeImpl node) {
			for (Element x : e.elements()) {
				if ("terminateEventDefinition".equals(x.getName())) {
					node.addEventDefinition(new TerminateEventDefinitionImpl());
				} else if ("signalEventDefinition".equals(x.getName())) {
					SignalEventDefinitionImpl s = new SignalEventDefinitionImpl();
					s.setSignalRef(x.attributeValue("signalRef"));
					String signal = x.attributeValue("signal");
					s.setSignal(signal == null ? null : signals.get(signal));
					node.addEventDefinition(s);
				}
			}
		}

		private ExtensionNode readExtension(Element task) {
			for (Element e : task.elements()) {
				switch (e.getName()) {
					case "userTask", "countersignTask" -> {
						UserTaskNodeImpl u = "userTask".equals(e.getName()) ? new UserTaskNodeImpl() : new CountersignTaskNodeImpl();
						u.setAllowDelegate(Boolean.parseBoolean(e.attributeValue("allowDelegate")));
						u.setAllowAuto(Boolean.parseBoolean(e.attributeValue("allowAuto")));
						u.setTemporary(Boolean.parseBoolean(e.attributeValue("temporary")));
						u.setTaskType(e.attributeValue("taskType"));
						for (Element p : e.elements("property")) {
							u.getProperties().addProperty(new com.evdelin.bcp.workflow.internal.define.jbmp.ext.PropertyImpl(
									p.attributeValue("name"), p.attributeValue("value")));
						}
						for (Element p : e.elements("participation")) {
							ParticipationImpl participation = new ParticipationImpl();
							participation.setName(p.attributeValue("name"));
							readArguments(p, participation.getArguments());
							u.addParticipation(participation);
						}
						return u;
					}
					case "serviceTask" -> {
						ServiceTaskNodeImpl s = new ServiceTaskNodeImpl();
						s.setExecuteAction(readCaller(e.element("executeAction")));
						s.setAbortAction(readCaller(e.element("abortAction")));
						return s;
					}
					default -> {
					}
				}
			}
			return null;
		}

		private static Caller readCaller(Element e) {
			if (e == null) {
				return null;
			}
			CallerImpl caller;
			if ("bizType".equals(e.attributeValue("type"))) {
				BizTypeCallerImpl biz = new BizTypeCallerImpl();
				biz.setMethod(e.attributeValue("method"));
				caller = biz;
			} else {
				caller = new HandlerCallerImpl();
			}
			caller.setName(e.attributeValue("name"));
			readArguments(e, caller.getInputs());
			return caller;
		}

		private static void readArguments(Element parent, Arguments arguments) {
			for (Element a : parent.elements("argument")) {
				arguments.addArgument(new ArgumentImpl(a.attributeValue("name"), a.attributeValue("value")));
			}
		}

		/** The data input or output of this element; one object per tag and id within a node's scope. */
		private static DataItemImpl readData(Element e, Map<String, DataItemImpl> scope) {
			String id = e.attributeValue("id");
			String key = e.getName() + ":" + id;
			if (id != null && scope.containsKey(key)) {
				return scope.get(key);
			}
			DataItemImpl d = "dataInput".equals(e.getName()) ? new DataInputImpl() : new DataOutputImpl();
			d.setId(id);
			d.setName(e.attributeValue("name"));
			d.setItemSubjectRef(e.attributeValue("itemSubjectRef"));
			d.setItemDef(item(e));
			if (id != null) {
				scope.put(key, d);
			}
			return d;
		}

		private static List<Element> children(Element parent, String tag) {
			Element e = parent.element(tag);
			return e == null ? List.of() : e.elements();
		}

		private static ItemDefinition item(Element e) {
			String type = e.attributeValue("structureRef");
			return type == null ? null : ItemDefinition.of(type);
		}

		private BPMNPlane readPlane(Element e) {
			BPMNPlaneImpl plane = new BPMNPlaneImpl();
			plane.setId(e.attributeValue("id"));
			plane.setBpmnElement(e.attributeValue("bpmnElement"));
			if (main != null && Objects.equals(main.getId(), plane.getBpmnElement())) {
				main.setPlane(plane);
				plane.setProcess(main);
			}
			for (Element x : e.elements()) {
				if ("BPMNShape".equals(x.getName())) {
					BPMNShapeImpl shape = new BPMNShapeImpl();
					shape.setId(x.attributeValue("id"));
					shape.setBpmnElement(x.attributeValue("bpmnElement"));
					Element b = x.element("Bounds");
					if (b != null) {
						shape.setBounds(number(b, "x"), number(b, "y"), number(b, "width"), number(b, "height"));
					}
					Node node = nodes.get(shape.getBpmnElement());
					if (node != null) {
						shape.setNode(node);
						node.setShape(shape);
					}
					plane.addElement(shape);
				} else if ("BPMNEdge".equals(x.getName())) {
					BPMNEdgeImpl edge = new BPMNEdgeImpl();
					edge.setId(x.attributeValue("id"));
					edge.setBpmnElement(x.attributeValue("bpmnElement"));
					x.elements("waypoint").forEach(p -> edge.addWayPoint(new PointImpl(number(p, "x"), number(p, "y"))));
					SequenceFlow flow = flows.get(edge.getBpmnElement());
					if (flow != null) {
						edge.setSequenceFlow(flow);
						flow.setEdge(edge);
					}
					plane.addElement(edge);
				}
			}
			return plane;
		}

		private static double number(Element e, String attribute) {
			return Double.parseDouble(e.attributeValue(attribute));
		}
	}
}
