package unnamed;

public final class Messages {
    
    public static final String[][] MESSAGES = {
        // english
        {
            "Can't save image, memory too low.",
            "Can't load image ",
            ". It's too big to fit in memory.", // end image too big
            "PullFace does not have permission to access the file system.\nPlease change your file access permissons to never ask or similar.\nVisit www.photostretch.example for more information.",
            "This screen resolution is not supported by PullFace.\n\nPlease visit www.photostretch.example for more information.",
            "Start modifying the image.", // end txt start
            "Load an image from your phone's camera folder.",
            "Save the image.",
            "About", // about menu item
            "Help",
            "Quit PullFace",
            "Small pull tool", // small pull txt
            "Medium pull tool", // medium pull txt
            "Big pull tool", // big pull txt
            "Small zoom tool", // small zoom txt
            "Medium zoom tool", // medium zoom txt
            "Big zoom tool", // big zoom txt
            "Press left for undo, right for redo and select when done",
            "Select an image to load or press back [back] to go back to Main Menu.\n", // end load img txt
            "Image ", // end image
            " is too small to be used by PullFace.", // end small img
            "No images found in camera folder. Quit pullface to take a picture. Remember to keep your quality setting high or PullFace won't be able to use the picture.", // end no img found
            "Loading image, please wait\u00a0\u2026", // end load img
            "Analyzing image, please wait\u00a0\u2026", // end analyze
            "Image saved as:\n", // end saved img ok
            "Saving image\u00a0\u2026", // end saving img
            "Press left or right to rotate image and press select when done.", // end rotate txt
            "Modify your photos using the two tools: pull and zoom.\nJust start trying and see how fun and easy it is!\nSave your creations and show them to your friends or enemies!", //end pop-up start txt
            "Keys:\nNavigation key: control menus and tools.\nMenu buttons: bring up main menu and tool menu.\nBack key [back]:\nGet back to a previous screen.", // end keys txt
            "Pop-up help has been activated.\nPress cancel to turn it off.", // end help txt
            "Current work will be lost. Continue?", // end lost txt
            "Press left menu button for Main Menu and right menu button for Tool Menu. Press select to activate or inactivate the current tool.",
            "Acme Imaging shall not in any event be responsible for the use or content of the service provided, including the distribution of offensive pictures of any kind.",
            "Select language:", // choose lang
            "Quit PullFace?",
            "Note! File permissions have to be set to \"never ask\". Otherwise you will have to confirm every file access.\nPress cancel to never show this message again.",
            "Initializing",
        },
        
        // german
        {   "Bild kann nicht gespeichert werden, zu wenig Speicherplatz.",
            "Bild ",
            " kann nicht geladen werden. Es ist zu groß für den Speicherplatz.", // end image too big
            "PullFace hat keine Zugangsberechtigung zu diesem File-System. Mehr Informationen erhalten Sie auf www.photostretch.example.",
            "Diese Screenauflösung wird von PullFace nicht unterstützt.\n\nMehr Informationen erhalten Sie auf www.photostretch.example.",
            "Beginnen Sie, das Bild zu ändern.", // end txt start
            "Laden Sie ein Bild aus dem Kamera-Folder Ihres Telefons.",
            "Speichern Sie das Bild.",
            "Über", // about menu item
            "Hilfe",
            "PullFace beenden",
            "Kleines Pull-Tool", // small pull txt
            "Mittleres Pull-Tool", // medium pull txt
            "Großes Pull-Tool", // big pull txt
            "Kleines Zoom-Tool", // small zoom txt
            "Mittleres Zoom-Tool", // medium zoom txt
            "Großes Zoom-Tool", // big zoom txt
            "Drücken Sie Links für Rückgängig machen, Rechts für Wiederherstellen und Auswählen, wenn Sie fertig sind.",
            "Wählen Sie ein Bild zum Aufladen aus.", // end load img txt
            "Bild ", // end image
            " ist für die Nutzung mit PullFace zu klein.", // end small img
            "Im Kamera-Folder wurden keine Bilder gefunden. Beenden Sie PullFace, um ein Foto zu machen. Denken Sie daran, die Qualitätseinstellung auf Hoch zu lassen, damit PullFace das Foto nutzen kann.", // end no img found
            "Bild wird geladen, bitte warten\u00a0\u2026", // end load img
            "Bild wird geprüft, bitte warten\u00a0\u2026", // end analyze img
            "Bild gespeichert als:\n", // end saved img ok
            "Bild wird gespeichert\u00a0\u2026", // end saving img
            "Drücken Sie Links oder Rechts, um das Bild zu drehen, und drücken Sie Auswählen, wenn Sie fertig sind.", // end rotate txt
            "Zum Ändern Ihrer Fotos benutzen Sie die beiden Tools Pull und Zoom.\nVersuchen Sie es einfach und sehen Sie selbst, wie viel Spaß es macht und wie einfach es ist!\nSpeichern Sie Ihre Werke und zeigen Sie sie Ihren Freunden oder Feinden!", //end pop-up start txt
            "Tasten:\nNavigationstaste: Kontrollmenüs und Tools.\nMenübuttons: Zeigen Hauptmenü und Toolmenü.\nZurück-Taste [back]: Bringt Sie zurück zum vorhergehenden Screen.", // end keys txt
            "Pop-Up-Hilfen sind aktiviert.\nDrücken Sie Löschen, um Sie abzuschalten.", // end help txt
            "Laufende Arbeit wird nicht gespeichert. Möchten Sie fortfahren?", // end lost txt
            "Drücken Sie den linken Menübutton für das Hauptmenü, den rechten Menübutton für das Toolmenü. Drücken Sie Auswählen, um das laufende Tool ein- oder auszuschalten.",
            "Acme Imaging ist in keinem Fall verantwortlich für Nutzung oder Inhalt des bereitgestellten Dienstes; dies gilt auch für die Verteilung anstößiger Bilder jeglicher Art.",
            "Sprache auswählen:", // choose lang
            "PullFace beenden?",
            "Achtung! Zugangsberechtigung zu Files muss zum „nicht erneut fragen“ eingestellt werden. Sonst müssen Sie jede File Access bestätigen.\nDrücken Sie Abbrechen um diese Nachricht nie mehr anzuzeigen.",
            "Initialisierung",
        },
        
        // spanish
        {
            "No puede guardar imagen, poca memoria.",
            "No puede cargar imagen ",
            " poca memoria.", // end image too big
            "PullFace no tiene permiso para acceder a los archivos. Por favor, visite www.photostretch.example para más información.",
            "Esta resolución de pantalla no está apoyada por PullFace. Por favor, visite www.photostretch.example para más información. ",
            "Empiece a modificar la imagen.", // end txt start
            "Cargue una imagen del archivo de su móvil.",
            "Guarde la imagen.",
            "Acerca.",
            "Ayuda.",
            "Deje PullFace.",
            "Herramienta pequeña para tirar.", // small pull txt
            "Herramienta media para tirar.", // medium pull txt
            "Herramienta grande para tirar.", // big pull txt
            "Herramienta pequeña para hacer un zoom.", // small zoom txt
            "Herramienta media para hacer un zoom.", // medium zoom txt
            "Herramienta grande para hacer un zoom.", // big zoom txt
            "Pulse izquierdo para arrepentirse, derecho para repetir y luego elija.",
            "Elija una imagen para cargar.", // end load img txt
            "La imagen ", // end image
            " es demasiado pequeña para ser utilizado por PullFace.", // end small img
            "Ninguna imagen encontrada en el archivo de la cámara. Deje PullFace para sacar una foto. Cuide de que mantenga una calidad buena de la imagen, si no, PullFace no podrá usar la imagen.", // end no img found
            "Está cargando la imagen. Espere, por favor\u00a0\u2026", // end load img
            "Está analizando. Espere, por favor\u00a0\u2026", // end analyze img
            "La imagen está guardada como: ", // end saved img ok
            "Está cargando la imagen\u00a0\u2026", // end saving img
            "Pulse izquierdo o derecho para rotar la imagen y luego elija.", // end rotate txt
            "Modifique sus fotos usando las dos herramientas: tirar y hacer un zoom. Sólo empiece intentando ver cómo es, divertido y fácil. Guarde sus creaciones y enséñelas a sus amigos o enemigos.", //end pop-up start txt
            "Botones:\nBotón de navegación: controle menús y herramientas.\nBotones del menú: saque el menú principal y el menú de herramientas.\nBotón hacia atrás [back]: Regresar a pantalla anterior.", // end keys txt
            "Mensajes de ayuda están activos actualmente. Pulse anular para cerrarlos.", // end help txt
            "Datos actuales van a perderse. ¿Continuar?", // end lost txt
            "Pulse botón izquierdo del menú para Menú Principal y botón derecho para Menú de Herramientas. Pulse elija para activar o inactivar la herramienta actual.",
            "Acme Imaging no será responsable en todo caso del uso o del contenido del servicio proporcionado, incluido la difusión de imágines chocantes de cualquier tipo.",
            "Elija idioma:", // choose lang
            "¿Dejar PullFace?",
            "¡Nota! Los permisos del archivo tienen que ser fijados a \"nunca piden\". Si no usted tendrá que confirmar cada acceso del archivo.\nCancelación de la prensa nunca para demostrar este mensaje otra vez.",
            "incialización",
        },
        
        // french
        {
            "Pas possible d'enregistrer l'image, pas assez de mémoire.",
            "Pas possible d'ouvrir l'image ",
            ". Elle est trop large pour la mémoire.", // end image too big
            "Pullface n'a pas accès à ce système de fichiers.\n\nVeuillez voir www.photostretch.example pour plus d'information.",
            "La résolution de l'écran n'est pas soutenue par Pullface.\n\nVeuillez voir www.photostretch.example pour plus d'information.",
            "Commencez à modifier l'image.", // end txt start
            "Ouvrez une image de votre dossier de photos.",
            "Enregistrez l'image.",
            "A propos",
            "Aide",
            "Quittez Pullface",
            "Small pull tool", // small pull txt
            "Medium pull tool", // medium pull txt
            "Big pull tool", // big pull txt
            "Small zoom tool", // small zoom txt
            "Medium zoom tool", // medium zoom txt
            "Big zoom tool",  // big zoom txt
			"Appuyez sur le gauche pour annuler, sur le droite pour refaire et au centre quand vous avez terminé.", // end selected txt
            "Choisissez une image à ouvrir.", // end load img txt
            "L'image ", // end image
            " est trop petit pour être utilisée par Pullface.", // end small img
            "Aucune image n'a été retrouvée dans votre dossier de photos. Quittez Pullface pour faire quelques photos. Rappelez-vous de garder les mises au point de qualités élevées sinon Pullface sera pas capable d'utiliser la photo.", // end no img found
            "Ouvre l'image. Veuillez patienter svp \u2026", // end load img
            "Analyse de l'image. Veuillez patienter svp \u2026", // end analyze img
            "Image enregistrée comme:\n", // end saved img ok
            "Enregistre l'image \u2026", // end saving img
            "Appuyez sur le gauche ou le droite pour tourner l'image et au centre quand vous avez terminé.", // end rotate txt
            "Modifiez vos photos en utilisant les deux outils: pull & zoom. Essayez et vous  verrez comme c'est facile est amusant! Enregistrez vos créations et montrez-les à vos amis ou à vos ennemis!", //end pop-up start txt
            "Les touches:\nLes touches de navigation: contrôlent les menues et les outils.\nLes touches de menus: montrent le menu principal et le menu des outils.\nLe retour [back]: Retour à l'écran précédent.", // end keys txt
            "Les messages d'aide pop-up sont actuellement actifs. Appuyez sur annuler pour les inactiver.", // end help txt
            "Votre travail actuel sera perdu. Continuez?", // end lost txt
            "Appuyez sur la touche de menu gauche pour le menu principal et sur la touche droite pour le menu des outils. Appuyez au centre pour activer ou inactiver l'outil actuel.",
            "Acme Imaging sera dans aucun cas responsable pour l'usage ou le contenu du service pourvu, y compris la distribution des photos choquantes d'aucune sorte.",
            "Choisissez une langue:", // choose lang
            "Quittez Pullface?",
            "Notez! Assurez-vous que les autorisations des fichiers sont mises à 'jamais demander'. Sinon vous devriez confirmer chaque accès de fichier.\nAppuyez sur annuler pour ne plus jamais montrer ce message.",
            "initialisation",
        },
        
        // italian
        {
            "Non posso salvare l'immagine, memoria esaurita.",
            "Non posso caricare l'immagine ",
            ". Troppo grande per stare in memoria.", // end image too big
            "PullFace non ha l'autorizzazione per accedere il sistema dei file.\n\nVisita www.photostretch.example per maggiori informazioni.",
            "La risoluzione dello schermo non è supportata da PullFace.\n\nVisita www.photostretch.example per maggiori informazioni.",
            "Comincia a modificare l'immagine.", // end txt start
            "Carica un immagine dalla cartella immagine del tuo cellulare.",
            "Salva l'immagine",
            "Informazioni su PullFace",
            "Aiuto",
            "Esci da PullFace",
            "Small pull", // small pull txt
            "Medium pull", // medium pull txt
            "Big pull", // big pull txt
            "Small zoom", // small zoom txt
            "Medium zoom", // medium zoom txt
            "Big zoom",  // big zoom txt
			"Premi sinistra per annullare la modifica, destra per ripeterla e seleziona quando terminato.", // end selected txt
            "Seleziona un'immagine da caricare.", // end load img txt
            "L'immagine ", // end image
            " è troppo piccola per essere usata da PullFace.", // end small img
            "Nessuna immagine è stata trovata nella cartella. Esci da PullFace per scattare delle foto. Ricorda di mantenere una qualità elevata o PullFace non sarà in grado di usare tale foto.", // end no img found
            "Caricamento immagine, attendere prego\u00a0\u2026", // end load img
            "Analisi immagine, attendere prego", // end analyze img
            "Immagine salvata come:\n", // end saved img ok
            "Salvataggio immagine\u00a0\u2026", // end saving img
            "Premi sinistra o destra per ruotare l'immagine e premi seleziona quando hai terminato.", // end rotate txt
            "Modifica le tue foto usando i due strumenti: pull & zoom.\nScoprirai quanto è facile e divertente.\nSalva le tue creazioni e mostrale ai tuoi amici o nemici!", //end pop-up start txt
            "Tasti:\nTasto di Navigazione: menu di controllo e strumenti.\nTasti di Menu: attiva il menu principale ed il menu degli strumenti.\nTasto Indietro [back]: Torna indietro alla schermata precedente.", // end keys txt
            "I messaggi di aiuto pop-up sono attivati.\nPremi cancella per disattivarli.", // end help txt
            "Il tuo lavoro sarà perso. Continuare?", // end lost txt
            "Premi il pulsante di sinistra per il Menu Principale e quello di destra per il menu degli Strumenti. Premi seleziona per attivare o disattivare lo strumento in uso.",
            "Acme Imaging non può in ogni caso essere responsabile dell'uso o dei contenuti forniti dal servizio, incluso la distruzione di ogni genere di immagini offensive.",
            "Selezionare la lingua:", // choose lang
            "Esci da PullFace?",
            "Nota! I permessi della lima devono essere regolati a \"mai non chiedono\". Altrimenti dovrete confermare ogni accesso della lima. Annullamento della pressa per non mostrare mai ancora questo messaggio.",
            "inizializzazione",
        },
    };
    
    private static int languageIndex = 0;
    private static String[] currentMessages = MESSAGES[languageIndex];
    
    public static final String getMessage(int index) {
        return currentMessages[index];
    }
    
    public static int getLanguage() {
        return languageIndex;
    }
    
    public static void setLanguage(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index > (MESSAGES.length - 1)) {
            index = 0;
        }
        languageIndex = index;
        currentMessages = MESSAGES[languageIndex];
    }
    
}
