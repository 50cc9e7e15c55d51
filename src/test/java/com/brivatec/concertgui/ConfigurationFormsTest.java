package com.brivatec.concertgui;

import static com.brivatec.concertgui.TestServer.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatec.concertgui.form.AgentForm;
import com.brivatec.concertgui.form.ControllerForm;
import com.brivatec.concertgui.form.DatasetForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.CheckListModel;
import com.brivatec.concertgui.screens.ConfigurationScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The agent, controller and dataset forms of the configuration screen save to the stand-in and load it back. */
public class ConfigurationFormsTest {
    /** Loaded forms, and "saved" once a save went through. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    private <T> T next(Class<T> type) throws InterruptedException {
        Object event = events.poll(30, TimeUnit.SECONDS);
        assertTrue("expected " + type.getSimpleName() + ", got " + event, type.isInstance(event));
        return type.cast(event);
    }

    private void save(final ActionListener form) throws Exception {
        onEdt(() -> {
            form.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "save"));
            return null;
        });
        assertEquals("saved", next(String.class));
    }

    private AgentForm agentForm(final String id) throws Exception {
        onEdt(() -> new AgentForm(id, null) {
            @Override
            public void setCheckLists(CheckListModel in, CheckListModel out) {
                super.setCheckLists(in, out);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(AgentForm.class);
    }

    private ControllerForm controllerForm(final String id) throws Exception {
        onEdt(() -> new ControllerForm(id, null) {
            @Override
            public void setDatasetCheckList(CheckListModel datasets) {
                super.setDatasetCheckList(datasets);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(ControllerForm.class);
    }

    private DatasetForm datasetForm(final String id) throws Exception {
        onEdt(() -> new DatasetForm(id, null) {
            @Override
            public void setFields(String[] fields) {
                super.setFields(fields);
                events.add(this);
            }

            @Override
            public void setSaved() {
                super.setSaved();
                events.add("saved");
            }
        });
        return next(DatasetForm.class);
    }

    @Test
    public void formsSaveAndLoadBack() throws Exception {
        TestServer.logIn("configurer", "ADMIN");
        String n = "cfg" + System.nanoTime();
        final String agent = n + "Agent";
        final String input = n + "_input";
        final String dataset = n + "_ds";
        TestServer.sql("INSERT INTO agents VALUES (?, 'old', 'TEST', '', '', '', '', 'SAFE', ?, 'INFO',"
                + " '/var/log/x', '%m%n', '2', '2048')", agent, n + "_integration");
        TestServer.sql("INSERT INTO agent_controllers VALUES (?, 'input', ?, 0), (?, 'output', ?, 0)", agent, input,
                agent, n + "_output");
        TestServer.sql("INSERT INTO controllers VALUES (?, 'old', '60', '0 * * * * *', NULL), (?, 'o', '60', '', NULL),"
                + " (?, 'i', '60', '', NULL)", input, n + "_output", n + "_integration");
        TestServer.sql("INSERT INTO controller_datasets VALUES (?, ?, 0)", input, dataset);
        TestServer.sql("INSERT INTO datasets VALUES (?, 'old', 'FileDsa', 'ftp://oss/in', 'in.xsd', 3, 60, 2, 10, 5, 5,"
                + " 'no', 'no', 'yyyyMMdd')", dataset);
        onEdt(() -> new ConfigurationScreen(new Form()));

        final AgentForm agentForm = agentForm(agent);
        onEdt(() -> {
            agentForm.setInfoFields(new String[] {"new agent", "TEST", "info", "north", "", "rg1"});
            return null;
        });
        save(agentForm);
        String[] info = agentForm(agent).getInfoFields();
        assertArrayEquals(new String[] {"new agent", "TEST", "info", "north", "", "rg1", "SAFE"}, info);

        final ControllerForm controllerForm = controllerForm(input);
        onEdt(() -> {
            controllerForm.setFields(new String[] {"new controller", "120", "0 0 * * * *"});
            return null;
        });
        save(controllerForm);
        ControllerForm controllerBack = controllerForm(input);
        assertEquals("new controller", controllerBack.getTextFields()[0].getText());
        assertEquals("120", controllerBack.getTextFields()[1].getText());

        final DatasetForm datasetForm = datasetForm(dataset);
        final String[] fields = datasetForm.getFields();
        fields[0] = "new dataset";
        fields[4] = "7";
        onEdt(() -> {
            datasetForm.setFields(fields);
            return null;
        });
        assertEquals(datasetForm, next(DatasetForm.class));
        save(datasetForm);
        assertArrayEquals(fields, datasetForm(dataset).getFields());
    }
}
