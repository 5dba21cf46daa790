// Stand-in for the UC web core SDK's com.uc.webview.export.ServiceWorkerController (not served):
// one controller holding the client the UC core's service workers would be reported to.
package com.uc.webview.export;

public class ServiceWorkerController {
    private static final ServiceWorkerController INSTANCE = new ServiceWorkerController();

    private volatile ServiceWorkerClient client;

    public static ServiceWorkerController getInstance() {
        return INSTANCE;
    }

    public void setServiceWorkerClient(ServiceWorkerClient client) {
        this.client = client;
    }

    public ServiceWorkerClient getServiceWorkerClient() {
        return client;
    }
}
